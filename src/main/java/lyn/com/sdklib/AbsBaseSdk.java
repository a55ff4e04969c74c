/*
 * A channel adapter extends this and overrides only the SdkInterface hooks it needs; SdkManager
 * calls these hooks around init, login, entering the game, level-ups, payment, logout and exit.
 */
package lyn.com.sdklib;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Base of every channel adapter: each hook does nothing, and the *Before hooks return an empty map.
 */
public abstract class AbsBaseSdk implements SdkInterface {

    @Override
    public void initAfter(Map<String, String> paramMap, ExecutorService executorService) {
    }

    @Override
    public Map<String, String> initBefore() {
        // Each call returns a fresh mutable map; SdkManager passes it straight to initAfter, so an
        // adapter that overrides neither hook gets an empty map there.
        return new HashMap<>();
    }

    @Override
    public void loginBefore() {
    }

    /**
     * DexUtil passes the user centre's full JSON reply here after a successful check; loginFail
     * gets the error text instead.
     */
    @Override
    public void loginSuccess(String sign) {
    }

    @Override
    public void loginFail(String errorMsg) {
    }

    @Override
    public void enterGameAfter(Map<String, String> paramMap, String md5UidTime) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void exitApp() {
    }

    @Override
    public void callPay(String orderInfo) {
    }

    @Override
    public void callPayAfter(Map<String, String> paramMap, String orderInfo) {
    }

    @Override
    public Map<String, String> callPayBefore() {
        // SdkManager copies this map and then lays the game's order fields over it, so an order
        // field replaces a key of the same name returned here.
        return new HashMap<>();
    }

    @Override
    public void levelAfter(Map<String, String> paramMap, String md5UidTime) {
    }
}
