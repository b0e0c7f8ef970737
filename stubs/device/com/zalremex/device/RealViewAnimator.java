/*
 * Part of the phone stand-in (Robolectric as the phone's Android): Robolectric's own ViewAnimator shadow keeps the
 * shown child in a field of its own, which the framework's ViewSwitcher.getNextView() never reads, so a
 * TextSwitcher's setText() wrote the child already shown and then showed the other, empty one. This shadow
 * replaces it with none of its own code, so ViewAnimator, ViewSwitcher and TextSwitcher run as on a phone.
 */
package com.zalremex.device;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
