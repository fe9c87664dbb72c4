/*
 * Binds conversations to list rows through a view holder. Each row shows the contact logo, the
 * subject, an unread badge, a one-line preview of the last message and a relative time. The
 * preview depends on the message type: text has its HTML removed by delHTMLTag and smileys
 * rendered by JXSmileUtils, media, file, location and rich types show a fixed resource label,
 * notifications show their raw body, and other or null types show nothing. delHTMLTag is static
 * and can be used on its own.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.ui.R;
import com.quavenia.ui.utils.JXCommonUtils;
import com.quavenia.ui.utils.JXSmileUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JXConversationAdatpter extends JXBasicAdapter<JXConversation, ListView> {


    private Context context;
    private LayoutInflater layoutInflater;

    public JXConversationAdatpter(Context context, List<JXConversation> list) {
        super(context, list);
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are found once, when a row is inflated, and kept in its tag, so recycled
        // rows skip findViewById.
        Viewholder holder;
        if (convertView == null) {
            holder = new Viewholder();
            // Inflating with parent and false gives the root the list's layout params without
            // attaching it, since the list attaches the row itself.
            convertView = layoutInflater.inflate(R.layout.jx_conversation_item, parent, false);
            holder.headImageView = convertView.findViewById(R.id.iv_headimg);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.lastMsgView = convertView.findViewById(R.id.tv_lastmessage);
            holder.timeStampView = convertView.findViewById(R.id.tv_timestamp);
            holder.unReadCountTextView = convertView.findViewById(R.id.tv_unreadcount);
            holder.unReadImageView = convertView.findViewById(R.id.iv_unreadmsg);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }

        JXConversation entity = list.get(position);
        int unreadCount = entity.getUnreadCount();
        // Both badge views are hidden before the check because holders are recycled; without this,
        // a row with no unread messages would show the previous row's count.
        holder.unReadImageView.setVisibility(View.INVISIBLE);
        holder.unReadCountTextView.setVisibility(View.INVISIBLE);

        if (unreadCount > 0) {
            // 显示与此用户的消息未读数
            holder.unReadImageView.setVisibility(View.VISIBLE);
            holder.unReadCountTextView.setVisibility(View.VISIBLE);
            // Joining with an empty string turns the int into text, because setText with a bare
            // int would be read as a string resource id.
            holder.unReadCountTextView.setText(unreadCount + "");
        }


        // An empty or null logo URL sets the default contact image directly. Otherwise Glide loads
        // the URL and shows that same image as a placeholder while loading.
        if(TextUtils.isEmpty(entity.getLogoUrl())){
            holder.headImageView.setImageResource(R.drawable.jx_ic_chat_default_contact);
        }else{
            Glide.with(context).load(entity.getLogoUrl()).apply(new RequestOptions().placeholder(R.drawable.jx_ic_chat_default_contact)).into(holder.headImageView);
        }

        holder.titleView.setText(entity.getSubject());

        // A switch on a null enum throws, so a null type is handled on its own and gives an empty
        // preview.
        if(entity.getMessageType() != null) {

            switch (entity.getMessageType()) {

                case TEXT:
                    //回话列表最后一条消息显示过滤html和表情

                    String body = entity.getBody();
                    //去除Html
                    String plainText = delHTMLTag(body);
                    // getSmiledText turns smiley codes in the plain text into image spans, and
                    // BufferType.SPANNABLE keeps those spans in the view.
                    Spannable span = JXSmileUtils.getSmiledText(context, plainText);
                    holder.lastMsgView.setText(span, TextView.BufferType.SPANNABLE);
                    break;

                case IMAGE:

                    holder.lastMsgView.setText(context.getResources().getString(R.string.jx_image_message));
                    break;

                case VOICE:

                    holder.lastMsgView.setText(context.getResources().getString(R.string.jx_voice_message));
                    break;

                case VIDEO:

                    holder.lastMsgView.setText(context.getResources().getString(R.string.jx_video_message));
                    break;


                // Notification bodies are shown as they are, without HTML stripping or smiley
                // spans.
                case NOTIFICATION:
                    holder.lastMsgView.setText(entity.getBody());
                    break;

                case FILE:
                    holder.lastMsgView.setText(context.getString(R.string.jx_file_message));
                    break;

                case LOCATION:
                    holder.lastMsgView.setText(context.getString(R.string.jx_location_message));
                    break;

                case RICHTEXT:
                    holder.lastMsgView.setText(context.getResources().getString(R.string.jx_rich_message));
                    break;

                // Any other type clears the preview so that a recycled row does not keep old text.
                default:
                    holder.lastMsgView.setText("");
                    break;
            }
        }else{
            holder.lastMsgView.setText("");
        }
        holder.timeStampView.setText(JXCommonUtils.readableTimeDifferenceFull(context, entity.getDate()));

        return convertView;
    }

    /**
     * Holds the child views of one row; it is built once when the row is inflated and stored as
     * the row's tag.
     */
    static class Viewholder {
        ImageView headImageView;
        TextView titleView;
        TextView lastMsgView;
        TextView timeStampView;
        TextView unReadCountTextView;
        ImageView unReadImageView;
    }

    /**
     * HTML标签去除
     */
    private static final String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
    private static final String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
    /**
     * Matches any single tag from < to the next >, which removes the tag but keeps the text
     * between tags.
     */
    private static final String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
    /**
     * Matches an element whose tag name starts with w, from its opening tag to the first closing
     * tag starting with </w, and removes the content between them too.
     */
    private static final String regEx_w = "<w[^>]*?>[\\s\\S]*?<\\/w[^>]*?>"; // 定义标签的正则表达式
    /**
     * Matches whitespace, so every space, tab and line break is removed and the words are joined
     * together.
     */
    private static final String regEx_space="\\s*|\t|\r|\n";//定义空格回车换行符
    /**
     * @param htmlStr
     * @return 删除Html标签
     */
    public static String delHTMLTag(String htmlStr) {
        // Order matters: the element patterns run before the generic tag pattern, because once the
        // tags are gone the script, style and w content can no longer be found and would stay as
        // text. For example, "<p>Hi <script>x()</script>there</p>" becomes "Hithere". The patterns
        // are compiled again on every call.
        Pattern p_w = Pattern.compile(regEx_w, Pattern.CASE_INSENSITIVE);//带有w的标签
        Matcher m_w = p_w.matcher(htmlStr);
        htmlStr=m_w.replaceAll("");
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr=m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr=m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr=m_html.replaceAll(""); // 过滤html标签

        Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr=m_space.replaceAll(""); // 过滤空格回车标签
        return htmlStr.replaceAll(" ", "").trim(); // 返回文本字符串
    }

}
