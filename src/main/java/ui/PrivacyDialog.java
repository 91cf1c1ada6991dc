/*
 * Consent dialog with refuse and agree buttons, plus a text whose two bracketed titles become blue
 * links without underlines. Each link opens WebViewActivity with type 1, a title, and the service
 * or privacy URL stored by setUrls. Views and links are built in onCreate. Back presses and
 * outside touches are ignored, so a button is the only way out, and each button dismisses before
 * calling the Listener.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.activity.WebViewActivity;

/**
 * 隐私弹窗
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener{
    public interface Listener {
        void onRefuse(Dialog dialog);
        void onAgree(Dialog dialog);
    }

    public TextView linkText;

    /**
     * Read when a link is tapped, not when the spans are built, so setUrls may be called before or
     * after show. If it is never called, the extra is null.
     */
    public String privacyUrl;
    public String serviceUrl;

    public Context context;

    public Listener listener;

    public PrivacyDialog(Context context, Listener listener) {
        super(context, R.style.d);
        this.context = context;
        this.listener = listener;
    }

    public final void setupViews() {
        setContentView(R.layout.l);

        linkText = findViewById(R.id.O);
        TextView btnRefuse = findViewById(R.id.A);
        TextView btnAgree = findViewById(R.id.B);
        btnRefuse.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // Needs linkText, so it runs after the findViewById calls above.
        setupLinks();

    }

    public void setupLinks() {
        // The layout's text must contain both bracketed marker pairs, because the span ranges come
        // from indexOf on this string.
        String origin = linkText.getText().toString();
        SpannableString linkStr = new SpannableString(origin);

        ClickableSpan serviceClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("url", serviceUrl);
                intent.putExtra("title", "服务协议");

                context.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The base call applies the link styling; only the underline is then turned off.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("url", privacyUrl);
                intent.putExtra("title", "隐私政策");

                context.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        ForegroundColorSpan serviceLinkColor = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan privacyLinkColor = new ForegroundColorSpan(Color.BLUE);

        // The end adds 2 to cover the two-character closing marker. For example, an opening marker
        // at 5 and a closing marker at 9 give the range 5 to 11, with an exclusive end.
        linkStr.setSpan(serviceLinkColor, origin.indexOf("《服"), origin.indexOf("议》") + 2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        linkStr.setSpan(privacyLinkColor, origin.indexOf("《隐"), origin.indexOf("策》") + 2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The click spans cover the same ranges as the color spans.
        linkStr.setSpan(serviceClick, origin.indexOf("《服"), origin.indexOf("议》") + 2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        linkStr.setSpan(privacyClick, origin.indexOf("《隐"), origin.indexOf("策》") + 2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (linkText != null){
            linkText.setText(linkStr);
            // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
            // hides the background shown on a pressed link.
            linkText.setMovementMethod(LinkMovementMethod.getInstance());
            linkText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        }
    }

    public void setUrls(String privacyUrl, String serviceUrl){
        this.privacyUrl = privacyUrl;
        this.serviceUrl = serviceUrl;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.A) {
            dismiss();
            listener.onRefuse(this);
        } else if (id == R.id.B) {
            dismiss();
            listener.onAgree(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog open until a button is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
