-- Test server module (not part of prosody). Offers the standard muc#roomconfig_allowinvites field
-- in the room configuration form (prosody only offers its own name for it) and applies it.
module:hook("muc-config-form", function (event)
	table.insert(event.form, { name = "muc#roomconfig_allowinvites"; type = "boolean";
		label = "Allow occupants to invite others"; value = true; });
end, 90-4);
module:hook("muc-config-submitted/muc#roomconfig_allowinvites", function (event)
	event.room._data.allow_member_invites = event.value and true or nil;
end);
