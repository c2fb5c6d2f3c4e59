/*
 * Supplies a separate class for the landscape layout that reuses the portrait binding's mapping
 * and dirty flags unchanged.
 */
package com.prilavel.roomdiscovery.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The landscape form of the layout has the same views, so its binding is the portrait one.
 */
public class FragmentRoomListBindingLandImpl extends FragmentRoomListBindingImpl {

    /**
     * Passes both arguments through, so the landscape root is mapped with the portrait slot table.
     */
    public FragmentRoomListBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
