/*
 * Activity with no members of its own beyond AppCompatActivity.
 */
package com.velviza.apptivobase;

import androidx.appcompat.app.AppCompatActivity;

public class GoogleAuthentication extends AppCompatActivity  {
}
