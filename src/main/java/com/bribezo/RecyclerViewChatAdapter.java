/*
 * Binds chat messages to rows, picking a separate row layout, name color and icon when the user
 * name equals "BribeZo" ignoring case. Each message body is parsed as HTML; its anchor links are
 * swapped for click spans and bare URLs found in the resulting text get click spans too, all
 * routed to MainActivity.handleUrl. The list is kept by reference and every mutator calls
 * notifyDataSetChanged, so any change rebinds all rows.
 */
package com.bribezo;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat list that uses a separate row layout for messages from "BribeZo" and turns HTML links
 * and plain URLs into in-app links.
 */
public class RecyclerViewChatAdapter extends RecyclerView.Adapter<RecyclerViewChatHolder> {

    private List<ChatItem> itemList;
    private Context context;

    public RecyclerViewChatAdapter(Context context, List<ChatItem> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    /**
     * Appends to the shared list and rebinds every row, not only the new one.
     */
    public void addItem(ChatItem item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<ChatItem> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * View type 1 selects chat_row_bribezo in onCreateViewHolder; every other name gets type 0 and
     * chat_row.
     */
    @Override
    public int getItemViewType(int position) {
        // type of 0 is user
        if (itemList.get(position).getUserName().equalsIgnoreCase("BribeZo"))
            return 1;
        return 0;
    }

    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Range and flags are read before the URLSpan is removed, so the replacement covers
        // exactly the same text.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                LogM.e("MyLogs", "Link clicked2 - " + span.getURL());
                MainActivity.handleUrl(context, span.getURL(), false);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan leaves only the clickable span, so a tap runs handleUrl rather than
        // URLSpan's own onClick.
        strBuilder.removeSpan(span);
    }

    @Override
    public void onBindViewHolder(RecyclerViewChatHolder holder, int position) {
        final ChatItem chat = itemList.get(position);
        holder.userName.setTypeface(MainActivity.regularTypeface);
        holder.userMessage.setTypeface(MainActivity.lightTypeface);
        holder.userName.setText(chat.getUserName());
        setTextViewHTML(holder.userMessage, chat.getUserMessage());

        // Same case-insensitive name test as getItemViewType, so the color and icon match the
        // chosen row layout.
        if (chat.getUserName().equalsIgnoreCase("bribezo")) {
            holder.userName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.userIcon.setImageResource(R.drawable.logo);
        } else {
            holder.userName.setTextColor(ContextCompat.getColor(context, R.color.chat_title));
            holder.userIcon.setImageResource(R.drawable.chat_you);
        }

        // Uses the device's time format, so the message time follows the 12- or 24-hour setting;
        // getMessageTime is passed to Date as epoch milliseconds.
        SimpleDateFormat simpleDate = (SimpleDateFormat) DateFormat.getTimeFormat(context);
        holder.msgTime.setText(simpleDate.format(new Date(chat.getMessageTime())));
    }

    @Override
    public RecyclerViewChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int rowLayout = (viewType == 1) ?
                R.layout.chat_row_bribezo : R.layout.chat_row;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, null);
        RecyclerViewChatHolder ch = new RecyclerViewChatHolder(view);
        return ch;
    }

    protected void setTextViewHTML(TextView text, String html) {
        // 1-step - convert htmlText to clickable
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Collects every anchor span across the whole parsed text.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }

        // 2-step - convert plain text URL to clickable
        Pattern WEB_URL = Patterns.WEB_URL;
        // Scans the text after HTML parsing; adding spans does not change the text, so later match
        // offsets stay valid.
        Matcher matcher = WEB_URL.matcher(strBuilder);
        while(matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd   = matcher.end();
            LogM.e("MyLogs", "Matches: " + matchStart + "-" + matchEnd);

            //now you have the offsets of a URL match
            strBuilder.setSpan(
                    new PlainURLSpan(strBuilder.subSequence(matchStart, matchEnd).toString()),
                    matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod the TextView would not route taps to the clickable spans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Click span for a bare URL, holding the matched text as the link to open.
     */
    public class PlainURLSpan extends ClickableSpan {
        private String clickedSpan;

        //Constructor
        public PlainURLSpan(String clickedSpan) {
            this.clickedSpan = clickedSpan;
        }

        @Override
        public void onClick(View widget) {
            LogM.e("MyLogs", "Link clicked1 - " + clickedSpan);
            MainActivity.handleUrl(context, clickedSpan, false);
        }
    }
}
