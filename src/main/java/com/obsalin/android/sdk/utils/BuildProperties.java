package com.obsalin.android.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取系统编译属性(/system/build.prop)，文件不存在时为空
 */
public class BuildProperties {

    private static final File BUILD_PROP = new File("/system/build.prop");

    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        if (BUILD_PROP.exists()) {
            InputStream in = new FileInputStream(BUILD_PROP);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
