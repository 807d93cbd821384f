package com.bribezo;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Two phones' specifications side by side (extras phone1_id, phone1_name, phone2_id, phone2_name).
 */
public class Compare extends AppCompatActivity {
}
