package com.branoro.events;

/**
 * Changes of the user's contacts and own card, posted on the EventBus.
 */
public class ContactChangeEvent {

    /** The contacts changed; lists of people redraw. */
    public static class ChangeEvent {
    }

    /** The contact lists must redraw their rows (e.g. after a language or skin change). */
    public static class ChangeUIEvent {
    }

    /** A contact was starred. */
    public static class AddContactEvent {
    }

    /** A contact was unstarred. */
    public static class RemoveContactEvent {
    }

    /** The remarks of a contact were edited. */
    public static class EditRemarksEvent {

        private final String uid;
        private final String remarks;

        public EditRemarksEvent(String uid, String remarks) {
            this.uid = uid;
            this.remarks = remarks;
        }

        public String getUid() {
            return uid;
        }

        public String getRemarks() {
            return remarks;
        }
    }

    /** The user's own signature changed. */
    public static class SignatureEvent {

        private final String signature;

        public SignatureEvent(String signature) {
            this.signature = signature;
        }

        public String getSignature() {
            return signature;
        }
    }
}
