/*
 * Looks up a chat row's name, message, time and icon views once per inflated row; the chat adapter
 * uses it for both row layouts, so each must contain all four ids.
 */
package com.bribezo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewChatHolder extends RecyclerView.ViewHolder {

    public TextView userName, userMessage, msgTime;
    public ImageView userIcon;
    public RecyclerViewChatHolder(View view) {
        super(view);
        userName = (TextView) view.findViewById(R.id.userName);
        userMessage = (TextView) view.findViewById(R.id.userMessage);
        userIcon = (ImageView) view.findViewById(R.id.userIcon);
        msgTime = (TextView) view.findViewById(R.id.msgTime);
    }

}
