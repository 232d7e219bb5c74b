/*
 * Mutable holder for one attachment: path, name, timestamp string, type code, local and web ids,
 * plus picture, edited, new and removed flags.
 */
package com.dorterex.android.models.collabd;

public class ThumbnailModel {
    private String attachmentPath, attachmentName, attachedAt;
    /**
     * id and webId are separate ints that both read 0 until set, and nothing here ties one to the
     * other.
     */
    private int attachmentType, id, webId;
    /**
     * isEdited and isRemoved start false, while isPic and isNew are boxed and read null until
     * their setters run.
     */
    private Boolean isPic, isEdited = false, isNew, isRemoved = false;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    /**
     * attachmentType is stored as any int, and no range is checked.
     */
    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAttachedAt() {
        return attachedAt;
    }

    /**
     * attachedAt is kept as a string exactly as passed, and no date parsing happens here.
     */
    public void setAttachedAt(String attachedAt) {
        this.attachedAt = attachedAt;
    }

    public Boolean getIsPic() {
        return isPic;
    }

    public void setIsPic(Boolean pic) {
        isPic = pic;
    }

    public Boolean getIsEdited() {
        return isEdited;
    }

    public void setIsEdited(Boolean edited) {
        isEdited = edited;
    }

    public int getWebId() {
        return webId;
    }

    public void setWebId(int webId) {
        this.webId = webId;
    }

    public Boolean getIsRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(Boolean removed) {
        isRemoved = removed;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean aNew) {
        isNew = aNew;
    }

}
