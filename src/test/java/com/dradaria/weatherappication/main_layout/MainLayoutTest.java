/*
 * Checks the sliding menu layout inside SlidingMenuActivity. A swipe right on the content opens
 * the menu and pushes the content by the menu's width, and a swipe left closes it again. Child
 * positions must stay relative to the layout when it is placed elsewhere, and a second toggle sent
 * while a slide is running must not stack.
 */
package com.dradaria.weatherappication.main_layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dradaria.weatherappication.AppHost;
import com.dradaria.weatherappication.view.SlidingMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainLayoutTest {
    MainLayout mainLayout;
    View menu, content;

    @Before
    public void setUp() {
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        // The layout is the first child of the activity's content frame. Children are taken by
        // index: the menu is child 0 and the content is child 1.
        mainLayout = (MainLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        menu = mainLayout.getChildAt(0);
        content = mainLayout.getChildAt(1);
    }

    @Test
    public void slidingMenuActivitySwipeOpensAndClosesTheMenu() {
        // The menu starts as GONE, not merely off screen.
        assertEquals(View.GONE, menu.getVisibility());
        // Swipes from x=100 to x=400 halfway down the content. AppHost.slide then idles the main
        // looper for one second so the slide can finish.
        AppHost.swipe(content, 100, 400);
        AppHost.slide();
        assertTrue(mainLayout.isMenuShown());
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Open means the content's left edge sits exactly at the menu's width.
        assertEquals(menu.getWidth(), content.getLeft());

        AppHost.swipe(content, 400, 100);
        AppHost.slide();
        assertFalse(mainLayout.isMenuShown());
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(0, content.getLeft());

        // placed lower and to the right by its parent, as below a bar, it keeps its children inside
        mainLayout.layout(50, 100, 50 + mainLayout.getWidth(), 100 + mainLayout.getHeight());
        // Child positions are relative to the layout. Moving the layout to (50,100) must leave the
        // content at 0,0, with its bottom at the layout's own height.
        assertEquals(0, content.getLeft());
        assertEquals(0, content.getTop());
        assertEquals(mainLayout.getHeight(), content.getBottom());
    }

    @Test
    public void aToggleDuringASlideIsIgnored() {
        // The second toggle comes while the first slide is still running, so it is dropped and the
        // menu ends up shown.
        mainLayout.toggleMenu();
        mainLayout.toggleMenu();
        AppHost.slide();
        assertTrue(mainLayout.isMenuShown());
        // The same pair from the open state must end closed, with the content back at x=0.
        mainLayout.toggleMenu();
        mainLayout.toggleMenu();
        AppHost.slide();
        assertFalse(mainLayout.isMenuShown());
        assertEquals(0, content.getLeft());
    }
}
