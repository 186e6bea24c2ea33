/*
 * Declares the result codes for account login, registration and password restoration, with no
 * logic attached.
 */
package com.evritro.common.model.account;

/**
 * Holds the status enums for account login, registration and password restoration. AccountListener
 * declares no methods.
 */
public class DnxServicesAccount {

    public interface AccountListener {

    }

    /*
     * ****************************** ENUMS ***********************************
     */
    public static enum LoginStatus {
        /**
         * ordinal() and compareTo follow declaration order, so inserting or reordering values
         * changes those results for any code that relies on them.
         */
        OK_REGULAR,
        OK_ANONYMOUS,
        ERR_INVALID_CREDENTIALS,
        ERR_DEVICE_DISABLED,
        ERR_FAILED_LOGIN,
        IN_PROGRESS
    }

    public static enum RegistrationStatus {
        OK,
        NOK_USER_ALREADY_EXISTS,
        NOK_INVALID_ANON_STATE,
        NOK_INVALID_EMAIL_ADDRESS,
        /**
         * RegistrationStatus and PasswordRestorationStatus each declare their own UNDEFINED; they
         * are separate constants and never compare equal.
         */
        UNDEFINED
    }

    public static enum PasswordRestorationStatus {
        OK_RESTORATION_SENT,
        NOT_OK_UNKNOWN_USER,
        NOT_OK_USER_NOT_ACTIVATED,
        NOT_OK_DISABLED_USER,
        UNDEFINED
    }
}
