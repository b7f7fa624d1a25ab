/*
 * Holds address prefixes and parameter names. Callers build a request by plain string joining with
 * no encoding, as in ACCOUNT_STATUS_URL + id + ACCOUNT_STATUS_TOKEN_PARAM + token.
 */
package network;

/**
 * Device-linking addresses: the link code, the link check and the account status.
 */
public class AuthUrls {
    public static final String GET_CODE_URL = "https://media-portal.example/link/code.php?sn=";
    public static final String CHECK_LINK_URL = "https://media-portal.example/link/check.php?code=";
    public static final String CHECK_LINK_DEVICE_PARAM = "&sn=";
    public static final String ACCOUNT_STATUS_URL = "https://media-portal.example/link/status.php?sn=";
    public static final String ACCOUNT_STATUS_TOKEN_PARAM = "&token=";
}
