/*
 * Lists the app's main sections (calendar, notifications, about and tools) and turns a tap into a
 * MenuTransactionEvent, sent through postOnBus, that carries the fragment to show and its title.
 * The item list is rebuilt in onStart: notifications appear only when MASClient reports them
 * enabled, and tools only when PMCustomizer has them. A new adapter over the fresh list then
 * replaces the old one. Clicks look up the item by position in that same list, so the list and the
 * adapter must stay in step.
 */
package com.galdaro.android.ar.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.ui.base.BaseFragment;
import com.galdaro.android.ar.ui.event.MenuTransactionEvent;
import com.galdaro.android.ar.utils.PMCustomizer;
import com.galdaro.mas.android.library.v3.MASClient;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

   public  static final String TAG = "Menu";

    private ListView listView;

    /**
     * Array de {@link MenuItem} con los elementos que formaran el menu.
     */
    private List<MenuItem> menuItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root is the ListView itself, so this cast and the return only work while
        // fragment_menu has no wrapping view.
        listView = (ListView) inflater.inflate(R.layout.fragment_menu, container, false);
        listView.setOnItemClickListener(this);

        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilding on every start picks up any change in the feature checks since the menu was
        // last shown.
        initMenuItems();
        listView.setAdapter(new MenuAdapter(getActivity(), menuItems));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MenuTransactionEvent event;
        view.playSoundEffect(SoundEffectConstants.CLICK);
        // Every branch builds a new fragment, so each tap opens a fresh screen rather than reusing
        // an earlier one.
        switch (menuItems.get(i).getType()) {
            case CALENDAR:
                event = new MenuTransactionEvent(new CalendarFragment(), getString(R.string.menu_calendar_title));
                break;
            case NOTIFICATIONS:
                // The notifications screen comes from MASClient, not from this package.
                event = new MenuTransactionEvent(MASClient.MAS().getNotificationFragmentSupport(),
                        getString(R.string.menu_notifications_title));
                break;
            case ABOUT:
                // The about page is an HTML file bundled in the app's assets and shown through
                // WebFragment.
                event = new MenuTransactionEvent(WebFragment.newInstance("file:///android_asset/copyright.html"),
                        getString(R.string.menu_about_title));
                break;
            case TOOLS:
                event = new MenuTransactionEvent(new ToolsFragment(), getString(R.string.menu_tools_title));
                break;
            default:
                // Reached only for a MenuType value that has no case above.
                throw new IllegalArgumentException("No hay asociado ningun fragmento para la opcion " + i);
        }

        postOnBus(event);

    }


    private void initMenuItems() {
        // The order of the add calls is the on-screen order: calendar, notifications if enabled,
        // about, tools if available.
        menuItems = new ArrayList<MenuItem>();
        menuItems.add(new MenuItem(R.string.title_calendar, R.drawable.calendar, MenuItem.MenuType.CALENDAR));


        // Notifications are listed only when MASClient reports them enabled.
        if(MASClient.MAS().isNotificationEnabled(false)) {
            menuItems.add(new MenuItem(R.string.title_notifations, R.drawable.ic_notification, MenuItem.MenuType.NOTIFICATIONS));
        }
        menuItems.add(new MenuItem(R.string.title_about, R.drawable.ic_about, MenuItem.MenuType.ABOUT));

        if (PMCustomizer.get().hasTools()) {
            menuItems.add(new MenuItem(R.string.title_tools, R.drawable.ic_tools, MenuItem.MenuType.TOOLS));
        }
    }


    /**
     * Representa con sus variables asociadas, un item de {@link MenuFragment#listView}.
     */
    private static class MenuItem {

        /**
         * Valor para el para identificar los items que no tienen drawable.
         */
        private static final int NO_ICON = -1;

        /**
         * The type decides which fragment onItemClick builds; the order of the declarations is not
         * the menu order.
         */
        public enum MenuType {
            CALENDAR, TOOLS, NOTIFICATIONS, ABOUT
        }

        /**
         * Id del Recurso de tipo String del item.
         */
        private int stringResId;

        /**
         * ID del recurso drawable asociado.
         */
        private int drawableResId;

        /**
         * Tipo de menu item.
         */
        private MenuType type;

        /**
         * Constructor de la clase.
         *
         * @param stringResId   ID del recurso String del item.
         * @param drawableResId ID del recurso drawable asociado.
         * @param type          Tipo de item.
         */
        MenuItem(int stringResId, int drawableResId, MenuType type) {
            this.stringResId = stringResId;
            this.drawableResId = drawableResId;
            this.type = type;
        }

        /**
         * GETTERS
         */
        public MenuType getType() {
            return type;
        }

        public int getStringResId() {
            return stringResId;
        }

        public int getDrawableResId() {
            return drawableResId;
        }

        /**
         * Indica si el item tiene un drawable asociado.
         *
         * @return {@code true} si tiene, {@code false} en caso contrario.
         */
        public boolean hasIcon(int idx) {
            // True unless the item was built with NO_ICON; initMenuItems gives every item a real
            // drawable.
            return drawableResId != NO_ICON;
        }
    }

    private static class MenuAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private final List<MenuItem> items;

        public MenuAdapter(Context context, List<MenuItem> items) {
            this.inflater = LayoutInflater.from(context);
           // The adapter holds the fragment's own list object, so the two views of the data stay
           // the same.
           this.items = items;


        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // MenuItem does not override hashCode, so ids come from object identity and change
            // whenever onStart rebuilds the list.
            return items.get(i).hashCode();
        }

        @Override
        public View getView(int i, View converView, ViewGroup viewGroup) {
            // Rows are recycled: a non-null converView is reused, and its text and icon are both
            // reset below. The casts assume menu_item's root is a TextView.
            if (converView == null) {
                converView = inflater.inflate(R.layout.menu_item, viewGroup, false);
            }
            MenuItem item = getItem(i);
            ((TextView) converView).setText(item.getStringResId());

            // A resource id of 0 means no drawable, which clears any icon left on a recycled row.
            int drawable = 0;
            if (item.hasIcon(i)) {
                drawable = item.getDrawableResId();
            }

            ((TextView) converView).setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            return converView;
        }

    }
}
