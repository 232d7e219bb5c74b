/*
 * Lets the user drag out a rectangle on a custom image view, save the view as a PNG, or open the
 * image preview screen. onCreateView only inflates the layout. onActivityCreated finds the views
 * and attaches three listeners. The touch listener writes the rectangle corners into public fields
 * of MyImageView. The save listener compresses the view's drawing cache into an app-private file
 * and then recreates the activity.
 */
package com.dorterex.android.test;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.dorterex.android.controller.collabd.PreviewAndEditImageActivity;
import com.dorterex.android.utils.collabd.MyImageView;
import com.calvetec.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CollabDFragment extends Fragment {

    Bitmap bitmap;
    MyImageView testImage;
    Button save;
    File file;
    Button open;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_layout_collbd, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Views are looked up on the whole activity rather than on the inflated fragment view.
        // This works because the fragment's view is already attached by the time onActivityCreated
        // runs.
        testImage = (MyImageView) getActivity().findViewById(R.id.testImageView);
        save = (Button) getActivity().findViewById(R.id.save);
        open = (Button) getActivity().findViewById(R.id.open);

        // Without the drawing cache, getDrawingCache in the save handler has no bitmap of the
        // view's current content to compress.
        testImage.setDrawingCacheEnabled(true);


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openFileOutput resolves names inside getFilesDir(), so this File points at the
                // same file the stream below writes.
                file = new File(getActivity().getFilesDir(), "SAMPLE_FILE.png");

                try {
                    // MODE_PRIVATE replaces any earlier file of the same name.
                    FileOutputStream fos = getActivity().openFileOutput("SAMPLE_FILE.png", Context.MODE_PRIVATE);

                    try {
                        // The quality value 95 has no effect because PNG is lossless. A null
                        // drawing cache throws here and lands in the generic catch, so neither
                        // toast shows.
                        if (testImage.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 95, fos)) {
                            Toast.makeText(getActivity(), "save sucess", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "save failds", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Runs even when opening the file failed, rebuilding the activity and this
                // fragment with it.
                getActivity().recreate();
            }
        });


        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PreviewAndEditImageActivity.class));
            }
        });

        testImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                MyImageView drawView = (MyImageView) v;
                // ACTION_DOWN anchors the first corner. Every other action, including move and up,
                // updates the opposite corner, so dragging stretches the rectangle from where the
                // finger landed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    drawView.left = event.getX();
                    drawView.top = event.getY();
                } else {
                    drawView.right = event.getX();
                    drawView.bottom = event.getY();
                }
                // invalidate only schedules a redraw on the UI thread, so setting drawRect just
                // after it still comes before that redraw.
                drawView.invalidate();
                drawView.drawRect = true;


                // Returning true consumes ACTION_DOWN, which is what lets the view receive the
                // later move and up events.
                return true;
            }
        });
    }
}
