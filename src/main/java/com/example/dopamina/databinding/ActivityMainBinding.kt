package com.example.dopamina.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.example.dopamina.R

/**
 * The view binding of activity_main, as the Android Gradle plugin would generate it.
 */
class ActivityMainBinding private constructor(val root: View, val buttonInicial: Button) {

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            // With no parent given, the root is returned unattached for the caller to place.
            val root = inflater.inflate(R.layout.activity_main, null, false)
            return ActivityMainBinding(root, root.findViewById(R.id.buttonInicial))
        }
    }
}
