/*
 * Checks the reflection helpers against Robolectric's system properties and the MD5 helper against
 * fixed inputs. Each accessor wraps one SystemProperties getter, and MethodInvoker returns its
 * default value when the named method can't be found.
 */
package com.fenberio.installer.reflect;

import static org.junit.Assert.assertEquals;

import com.fenberio.installer.reflect.base.MethodInvoker;
import com.fenberio.installer.reflect.system.SystemPropertyAccessors;
import com.fenberio.installer.util.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Test
    public void systemPropertyAccessorsReadSetValues() {
        // The overrides give the accessors known values to read.
        ShadowSystemProperties.override("test.installer.name", "fenberio");
        ShadowSystemProperties.override("test.installer.count", "42");
        ShadowSystemProperties.override("test.installer.size", "5000000000");
        assertEquals("fenberio", SystemPropertyAccessors.GET_STRING.invoke("test.installer.name"));
        // An unset key reads as empty through the one-argument getter, or as the given default
        // through the two-argument one.
        assertEquals("", SystemPropertyAccessors.GET_STRING.invoke("test.installer.unset"));
        assertEquals("fallback", SystemPropertyAccessors.GET_STRING_WITH_DEFAULT.invoke("test.installer.unset", "fallback"));
        assertEquals(42, (int) SystemPropertyAccessors.GET_INT.invoke("test.installer.count", 0));
        // 5000000000 is above the int maximum of 2147483647, so only the long getter keeps it
        // whole.
        assertEquals(5000000000L, SystemPropertyAccessors.GET_LONG.invoke("test.installer.size", 0L));
    }

    @Test
    public void invokerThatFindsNoMethodReturnsDefault() {
        // Points at the real SystemProperties class but names a method that doesn't exist.
        MethodInvoker<String> missing = new MethodInvoker<String>()
                .setTargetClass(SystemPropertyAccessors.SYSTEM_PROPERTIES_CLASS)
                .setMethodName("noSuchMethod")
                .setDefaultValue("default");
        assertEquals("default", missing.invoke("key"));
    }

    @Test
    public void md5GivesThirtyTwoLowercaseHexDigits() {
        // Each expected digest is 32 lowercase hex characters, one pair for each of the 16 bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Utils.md5("a"));
    }
}
