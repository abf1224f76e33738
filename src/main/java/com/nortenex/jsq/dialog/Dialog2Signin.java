/*
 * Shows a weekly sign-in dialog built from a JSON string. init parses a type, a current index, a
 * bonus time and an "info" list of day entries. The adapter draws one cell per entry with a
 * weekday label, a day number and a check mark. The commit button passes the current entry's date
 * to the host, which must implement DialogSignIn. The string is also kept in the fragment
 * arguments, so onCreate can rerun init after the system recreates the fragment through the
 * no-argument constructor. initViews needs signIns, curr, type and time to be set first.
 */
package com.nortenex.jsq.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.utils.Utils;

import java.util.List;

public class Dialog2Signin extends BaseDialogFragment {
    private Context mContext;
    private TextView month,content;
    private Button commit;
    private RecyclerView recyclerView;
    private List<SignIn> signIns;
    private String time,curr;
    private String[] weekStr;
    private DialogSignIn dialogSignIn;
    private int type;
    /**
     * Raw JSON, kept so initViews can attach it to crash reports.
     */
    String data = "";
    public Dialog2Signin(){}
    public Dialog2Signin(Context context,String data){
        init(context, data);
        Bundle args = new Bundle();
        args.putString("data", data);
        setArguments(args);
    }
    private void init(Context context,String data){
        this.mContext = context;
        this.data = data;
        // Throws ClassCastException if the context does not implement DialogSignIn.
        dialogSignIn = (DialogSignIn)context;
        // If "type" is absent or not numeric, parseInt throws NumberFormatException and the dialog
        // is never built.
        type = Integer.parseInt(GsonUtil.getInstance().getJsonChile(data,"type"));
        curr = GsonUtil.getInstance().getJsonChile(data,"cur_index");
        // Integer division drops the remainder, so a value of 150 becomes "2", which is then shown
        // followed by the minutes unit.
        time = Integer.parseInt(GsonUtil.getInstance().getJsonChile(data,"bestowal_time"))/60+"";
        // weekStr is indexed by adapter position, so the resource must have at least as many
        // comma-separated entries as signIns has items.
        weekStr = context.getString(R.string.week).split(",");
        signIns = GsonUtil.getInstance().json2List(GsonUtil.getInstance().getJsonChile(data,"info"),
                        new TypeToken<List<SignIn>>(){}.getType());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system with the no-argument constructor: the arguments the framework
        // kept still hold the data.
        if (signIns == null && getArguments() != null) {
            // The activity becomes both the context and the DialogSignIn target, so it must
            // implement that interface.
            init(getActivity(), getArguments().getString("data"));
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign_in;
    }
    @Override
    protected boolean callable() {
        return true;
    }
    @Override
    protected void initData(View view) {
    }
    @Override
    protected void initViews(View view) {
        month = (TextView) view.findViewById(R.id.dialog_sign_in_month);
        commit = (Button) view.findViewById(R.id.dialog_sign_in_commit);
        content = (TextView) view.findViewById(R.id.dialog_sign_in_content);
        recyclerView = (RecyclerView) view.findViewById(R.id.dialog_sign_in_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new SignInAdapter());
        // Recording the input before any index or parse below can fail lets a crash report show
        // the JSON that caused it.
        FirebaseCrashlytics.getInstance().setCustomKey("Dialog2Signin_data", data);
        // curr is a zero-based index into signIns, defaulting to "1" when "cur_index" is missing.
        // The adapter also compares it as a string with each position.
        if (curr==null)curr="1";
        // For a date shaped "yyyy-MM-dd", split("-")[1] is the middle field, so "…-03-…" looks up
        // the string resource "month_03". That resource must exist under this package name.
        month.setText(getResources().getIdentifier("month_"+signIns.get(Integer.parseInt(curr)).getDate().split("-")[1]
                ,"string","com.nortenex.jsq"));
        // Type 2 picks the "super" prefix and any other type the normal one. Either way the text
        // is prefix, minutes number, then the minutes unit.
        String text = type==2?(ResourceUtil.getStringFromResouceId(R.string.resource_sign_in_super_text)+this.time+
                ResourceUtil.getStringFromResouceId(R.string.resource_common_minutes)):
                (ResourceUtil.getStringFromResouceId(R.string.resource_sign_in_nomal_text)+time+
                        ResourceUtil.getStringFromResouceId(R.string.resource_common_minutes));
        SpannableString spannableString = new SpannableString(text);
        // The span recolors the two characters that end two before the text's end. For a
        // 20-character text it covers indexes 16 to 17. Its onClick does nothing, and the text
        // must be at least 4 characters long.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue));
            }

            @Override
            public void onClick(@NonNull View widget) {
            }
        }, spannableString.length()-4, spannableString.length()-2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod a ClickableSpan gets no touch events.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spannableString);
        view.findViewById(R.id.dialog_sign_in_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a second tap that comes too soon after the previous one.
                if (Utils.isFastDoubleClick()) return;
                dismiss();
            }
        });
        // Flag "1" marks the current day as already signed. The button is then styled as done, and
        // no click listener is attached.
        if (signIns.get(Integer.parseInt(curr)).getFlag().equals("1")) {
            commit.setClickable(false);
            commit.setBackgroundResource(R.drawable.shape_btn_commit_cancel);
            commit.setTextColor(getResources().getColor(R.color.blue));
            commit.setText(R.string.resource_sign_in_checked);
        }else{
            commit.setClickable(true);
            commit.setBackgroundResource(R.drawable.shape_btn_commit_yes);
            commit.setTextColor(getResources().getColor(R.color.white));
            commit.setText(R.string.resource_sign_in_checkin);
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.dLog("Dialog2Signin","[setOnClickListener]: date:"+signIns.get(Integer.parseInt(curr)).getDate());
                    // The flag is checked again at click time before the host is told.
                    if (!signIns.get(Integer.parseInt(curr)).getFlag().equals("1")){
                        dialogSignIn.onSignInCommit(signIns.get(Integer.parseInt(curr)).getDate());
                        dismiss();
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
    }
    private class SignInAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_sign_in,null);
            SignInViewHolder signInViewHolder = new SignInViewHolder(view);
            return signInViewHolder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SignInViewHolder signInViewHolder = (SignInViewHolder)holder;
            // Only the cell whose position string equals curr gets the highlight. With curr "1",
            // only position 1 matches.
            if (curr.equals(String.valueOf(position)))
                signInViewHolder.back.setBackgroundResource(R.drawable.shape_sign_in_yes);
            signInViewHolder.wekTv.setText(weekStr[position]);
            String date = signIns.get(position).getDate();
            // Keeps the text after the last hyphen, so "…-07" shows "07".
            signInViewHolder.dayTv.setText(date.substring(date.lastIndexOf("-")+1));
            // INVISIBLE rather than GONE keeps the cell's layout the same whether or not it is
            // checked.
            signInViewHolder.selectIv.setVisibility(signIns.get(position).getFlag().equals("1")?View.VISIBLE:View.INVISIBLE);
        }
        @Override
        public int getItemCount() {
            return signIns.size();
        }
    }
    private static class SignInViewHolder extends RecyclerView.ViewHolder {
        LinearLayout back;
        TextView wekTv,dayTv;
        ImageView selectIv;
        private SignInViewHolder(@NonNull View itemView) {
            super(itemView);
            back = (LinearLayout) itemView.findViewById(R.id.item_sign_in_back);
            dayTv = (TextView) itemView.findViewById(R.id.item_sign_in_day);
            wekTv = (TextView) itemView.findViewById(R.id.item_sign_in_wek);
            selectIv = (ImageView) itemView.findViewById(R.id.item_sign_in_select);
        }
    }
    public interface DialogSignIn {
        void onSignInCommit(String date);
    }
    /**
     * Gson fills date and flag by field name from each element of "info". getDate is private but
     * still reachable from the enclosing dialog.
     */
    public static class SignIn{
        private String date;
        private String flag;
        private String getDate() {
            return date;
        }
        public void setDate(String date) {
            this.date = date;
        }
        public String getFlag() {
            return flag;
        }
        public void setFlag(String flag) {
            this.flag = flag;
        }
    }
}
