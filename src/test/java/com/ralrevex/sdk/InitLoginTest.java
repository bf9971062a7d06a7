/*
 * Checks SDK initialisation against the test backend and the logins that follow it: what init
 * stores in JtLocalSaveHelper, the failure text sent to the game when the app is unknown, and
 * automatic login with a saved token. Each test starts the example game and reads game.callbacks
 * for what reached it. Where a login screen opens, the test waits for the next JtGameActivity and
 * its fragment.
 */
package com.ralrevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrevex.example.ExampleGameActivity;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.ui.JtGameActivity;
import com.ralrevex.sdk.ui.fragment.LoginSuccessFragment;
import com.ralrevex.sdk.ui.fragment.MainFragment;
import com.ralrevex.sdk.util.JtUtil;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Init and login. */
public class InitLoginTest extends SdkTestBase {

    @Test
    public void initStoresTheBackendsSettingsThenTheGameLogsInOnTheLoginScreen() {
        // themeType is set before startGame so that init stores 1. The other values read back are
        // the backend's defaults.
        backend.api.themeType = 1;
        ExampleGameActivity game = startGame();
        // initSuccess must be the first callback, ahead of anything login sends.
        assertEquals("initSuccess", game.callbacks.get(0));
        JtLocalSaveHelper saved = JtLocalSaveHelper.getInstance();
        assertEquals(backend.url(), saved.getDomainUrl());
        assertEquals(1, saved.getThemeType());
        assertEquals("/theme/icon.png", saved.getThemeIcon());
        assertEquals("/float/icon.png", saved.getFloatingIcon());
        assertTrue(saved.getIsAddiction());
        assertFalse(saved.getLimitVisiterReg());
        assertEquals(backend.url() + "/page/anti_addiction.html", saved.getAntiAddictionUrl());
        // no device number for one-tap login: the login screen
        waitForFragment(startNext(JtGameActivity.class), MainFragment.class);
    }

    @Test
    public void aRefusedInitReachesTheGame() {
        // With registeredApps empty, init is refused, and the text after the colon is the
        // backend's refusal message.
        backend.api.registeredApps.clear();
        ExampleGameActivity game = startGame();
        assertEquals("initFailure: 游戏不存在", game.callbacks.get(0));
    }

    @Test
    public void aSavedTokenLogsInByItselfAndAnUnknownOneIsCleared() throws Exception {
        backend.api.addiction = false;
        register("player01", "secret01");
        final ExampleGameActivity game = startGame();
        loginWithAccount(game, "player01", "secret01");
        String token = JtUtil.getSpLoginInfo(game, "token");
        // Clearing the callbacks means the later waitForCallback and assertFalse see only the
        // second login.
        game.callbacks.clear();

        JtSdk.getInstance().login(game);
        // With a saved token, the SDK skips the login form and goes straight to the welcome
        // fragment.
        waitForFragment(startNext(JtGameActivity.class), LoginSuccessFragment.class);
        // past the welcome delay, the login reaches the game on its main thread alone
        Thread.sleep(2500);
        assertFalse(game.callbacks.toString().contains("loginSuccess"));
        waitForCallback(game, "loginSuccess");
        // The automatic login replaces the saved token with a fresh one, so the old value must
        // differ.
        assertFalse(token.equals(JtUtil.getSpLoginInfo(game, "token")));

        // A token the backend never issued must be wiped from the saved login info, which the poll
        // below waits for.
        JtUtil.setSpLoginInfo(game, "token", "never-issued");
        JtSdk.getInstance().login(game);
        startNext(JtGameActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return JtUtil.getSpLoginInfo(game, "token").isEmpty();
            }
        });
    }
}
