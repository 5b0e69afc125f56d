/*
 * The launcher activity is found by resolving the MAIN/LAUNCHER intent through the package manager
 * instead of naming a class, so the test also covers how the manifest declares it. The test then
 * clicks buttonInicial and expects the started Intent to target MainActivity2.
 */
package com.example.dopamina

import android.app.Activity
import android.content.Intent
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherOpensStartScreenWhoseButtonOpensTaskScreen() {
        val context = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.packageName)
        // If no activity matches, resolveActivity gives null and the !! fails the test.
        val name = context.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()

        activity.findViewById<Button>(R.id.buttonInicial).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity2::class.java.name, started.component!!.className)
    }
}
