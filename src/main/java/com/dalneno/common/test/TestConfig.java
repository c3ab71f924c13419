/*
 * Singleton that exposes one constant test flag.
 */
package com.dalneno.common.test;

/**
 * 测试开关：发布版本关闭。
 */
public class TestConfig {

    /**
     * Fixed at compile time, so both methods always return false; the instance holds no state.
     */
    private static final boolean TEST_MODE = false;

    private static TestConfig instance;

    public static synchronized TestConfig getInstance() {
        if (instance == null) {
            instance = new TestConfig();
        }
        return instance;
    }

    public boolean isTestMode() {
        return TEST_MODE;
    }

    /** 与 isTestMode 相同。 */
    public boolean isTestEnabled() {
        return TEST_MODE;
    }
}
