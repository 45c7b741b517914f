package com.google.android.gms.appinvite;

import android.content.Intent;

/** Stand-in for App Invites: the invitation is a plain text share; no invitation ids come back. */
public class AppInviteInvitation {
    private AppInviteInvitation() { }

    public static String[] getInvitationIds(int resultCode, Intent result) { return new String[0]; }

    public static class IntentBuilder {
        private final CharSequence title;
        private CharSequence message;

        public IntentBuilder(CharSequence title) { this.title = title; }

        public IntentBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** A share has no call-to-action button, so the text is not used. */
        public IntentBuilder setCallToActionText(CharSequence text) { return this; }

        public Intent build() {
            return new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, message);
        }
    }
}
