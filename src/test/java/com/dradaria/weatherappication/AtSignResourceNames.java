package com.dradaria.weatherappication;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix: Android's getIdentifier takes names written as in XML ("@drawable/bg_sunny"), which
 * Utility's icon pickers use; Robolectric's resource tables miss the leading '@', so it is dropped
 * here before they look the name up. Set for every run in robolectric.properties.
 */
@Implements(Resources.class)
public class AtSignResourceNames extends ShadowResources {
    @RealObject
    private Resources resources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        String xmlName = name.startsWith("@") ? name.substring(1) : name;
        return reflector(ResourcesReflector.class, resources).getIdentifier(xmlName, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
