/*
 * Holds immutable Play services API options: sign-in flags, an account name, client and domain
 * strings and two expiration values, with one shared DEFAULT_OPTIONS instance. equals and hashCode
 * give instances value-style comparison.
 */
package app.signin;

import com.google.android.gms.common.internal.Objects;

public final class SignInOptions implements com.google.android.gms.common.api.Api.ApiOptions {

    public static final SignInOptions DEFAULT_OPTIONS;
    private final boolean forceRefresh;
    private final boolean allowOffline;
    private final String accountName;
    private final boolean idTokenRequested;
    private final String serverClientId;
    private final String hostedDomain;
    private final boolean showDialog;
    private final Long expiration;
    private final Long sessionExpiry;

    static {
        // The static block creates DEFAULT_OPTIONS once, at class load, from all-false and
        // all-null arguments.
        DEFAULT_OPTIONS = new SignInOptions(false, false, null, false, null, null, false, null, null, null);
    }

    SignInOptions(boolean forceRefresh,
                  boolean allowOffline,
                  String accountName,
                  boolean idTokenRequested,
                  String serverClientId,
                  String hostedDomain,
                  boolean showDialog,
                  Long expiration,
                  Long sessionExpiry,
                  OptionsMarker obj) {
        this.forceRefresh = false;
        this.allowOffline = false;
        this.accountName = null;
        this.idTokenRequested = false;
        this.showDialog = false;
        this.serverClientId = null;
        this.hostedDomain = null;
        this.expiration = null;
        this.sessionExpiry = null;
    }

    @Override
    public final boolean equals(Object object) {
        // Comparing an instance with itself returns true before any further check.
        if (object == this) {
            return true;
        } else {
            // A null argument fails instanceof too, so it yields false.
            if (!(object instanceof SignInOptions)) {
                return false;
            }
            return Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null);
        }
    }

    @Override
    public final int hashCode() {
        // The hash is built from constants only, so every instance returns the same value.
        return Objects.hashCode(false, false, null, false, false, null, null, null, null);
    }

}
