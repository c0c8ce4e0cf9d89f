package com.norterix.udistributestore.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.AppHost;
import host.AppTest;

public class StartTest extends AppTest {

    @Test
    public void splashOpensMainWithTheServersHomePage() {
        UIMain main = startApp();
        AppHost.settle(2000);
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("新鲜水果"));
    }
}
