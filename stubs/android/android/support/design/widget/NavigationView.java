// Stand-in for the support design library's NavigationView, built on LinearLayout: it inflates the
// header layout given by app:headerLayout and shows one clickable TextView per visible item of the
// menu given by app:menu (attributes declared in res/values/attrs.xml). Tapping an item's TextView
// hands the MenuItem to the listener.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.galvivel.adislapp.R;
import java.util.ArrayList;
import java.util.List;

public class NavigationView extends LinearLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final List<View> headers = new ArrayList<View>();
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setClickable(true);
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        int headerLayout = values.getResourceId(R.styleable.NavigationView_headerLayout, 0);
        int menuRes = values.getResourceId(R.styleable.NavigationView_menu, 0);
        values.recycle();
        if (headerLayout != 0) {
            View header = LayoutInflater.from(context).inflate(headerLayout, this, false);
            headers.add(header);
            addView(header);
        }
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    addView(itemView(context, menu.getItem(i)));
                }
            }
        }
    }

    private TextView itemView(Context context, final MenuItem item) {
        TextView text = new TextView(context);
        text.setId(item.getItemId());
        text.setText(item.getTitle());
        text.setTextColor(Color.BLACK);
        text.setTextSize(16);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        text.setClickable(true);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener's boolean result is ignored here, whereas the support library's
                // NavigationView uses a true result to show the item as checked.
                if (listener != null) {
                    listener.onNavigationItemSelected(item);
                }
            }
        });
        return text;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public View getHeaderView(int index) {
        // An index with no header throws IndexOutOfBoundsException here; the support library
        // returns null instead.
        return headers.get(index);
    }
}
