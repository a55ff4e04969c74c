/*
 * Hooks a channel implementation supplies around SDK stages: init, login, entering the game,
 * level-up, payment, logout and exit. The map-returning Before methods supply parameters, and the
 * After methods receive a parameter map.
 */
package lyn.com.sdklib;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public interface SdkInterface {

    void initAfter(Map<String, String> paramMap, ExecutorService executorService);

    Map<String, String> initBefore();

    void loginBefore();


    void loginSuccess(String sign);


    void loginFail(String errorMsg);

    void enterGameAfter(Map<String, String> paramMap, String md5UidTime);

    void logout();

    void exitApp();

    void callPay(String orderInfo);

    void callPayAfter(Map<String, String> paramMap, String orderInfo);

    Map<String, String> callPayBefore();


    void levelAfter(Map<String, String> paramMap, String md5UidTime);

}
