-- Test server module (not part of prosody). Smack 3.2.1 keeps only the last <status/> of a MUC
-- self-presence, so the "room created" code 201 is moved to the end, where it can see it.
module:hook("presence/full", function (event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if not x then return; end
	local created = false;
	x:maptags(function (tag)
		if tag.name == "status" and tag.attr.code == "201" then created = true; return nil; end
		return tag;
	end);
	if created then x:tag("status", { code = "201" }):up(); end
end, 10);
