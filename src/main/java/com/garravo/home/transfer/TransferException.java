package com.garravo.home.transfer;

/**
 * A refused or failed transfer. Unchecked, because it is thrown from inside
 * {@code Database.inTransaction} work; its message is what the player is shown.
 */
public class TransferException extends RuntimeException {

    /**
     * Callers branch on the reason. The message can vary within one reason, for example region
     * refusals name the species.
     */
    public enum Reason {
        DISABLED_ON_SERVER,
        PARTY_EMPTY,
        PARTY_FULL,
        SERIALIZATION_FAILED,
        DATABASE,
        NOT_FOUND,
        IN_USE,
        NOT_AVAILABLE_IN_REGION,
        LEGENDARY_LIMIT_REACHED
    }

    private final Reason reason;

    public TransferException(Reason reason, String message) {
        super(message);
        this.reason = reason;
    }

    /**
     * The cause keeps the underlying failure, such as the database error behind DATABASE.
     */
    public TransferException(Reason reason, String message, Throwable cause) {
        super(message, cause);
        this.reason = reason;
    }

    public Reason reason() {
        return reason;
    }
}
