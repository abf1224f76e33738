/*
 * Provides one eagerly created shared instance through getInstance, with no other state.
 */
package com.nortenex.jsq.CacheStruct;

public class ADConfig {

    private static ADConfig instance = new ADConfig();

    public static ADConfig getInstance() {
        return instance;
    }

}
