/*
 * Stand-in for the ShareSDK (Mob) SDK, written for this project from its callers; it contacts no
 * outside host.
 */
package cn.sharesdk.framework.authorize;

/**
 * Customises the SDK's web authorization page. The stand-in signs in without such a page (see
 * Platform.showUser), so no page is ever created and it never calls an adapter; the members a
 * subclass uses are kept with the page state they stand for.
 */
public class AuthorizeAdapter {

    private boolean logoHidden;
    private boolean pageSetUp;

    /** Called when the authorization page is created; subclasses customise it here. */
    public void onCreate() {
    }

    /** Hides the ShareSDK logo on the authorization page. */
    protected void hideShareSDKLogo() {
        logoHidden = true;
    }

    /** The SDK's own page set-up step (obfuscated name in the SDK), applying the settings made so far. */
    protected void b() {
        pageSetUp = true;
    }
}
