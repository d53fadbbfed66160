// Stand-in for the Authorize.Net Accept SDK (not served): a refused or failed encryption request.
package net.authorize.acceptsdk.datamodel.transaction.response;

public class ErrorTransactionResponse {
    /**
     * This stub holds one message; the SDK keeps a list and returns its first.
     */
    private final Message message;

    public ErrorTransactionResponse(String text) {
        message = new Message(text);
    }

    public Message getFirstErrorMessage() {
        return message;
    }

    public static class Message {
        private final String text;

        Message(String text) {
            this.text = text;
        }

        public String getMessageText() {
            return text;
        }
    }
}
