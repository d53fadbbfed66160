// Stand-in for the Authorize.Net Accept SDK (not served): the transaction types.
package net.authorize.acceptsdk.datamodel.transaction;

public enum TransactionType {
    SDK_TRANSACTION_ENCRYPTION
}
