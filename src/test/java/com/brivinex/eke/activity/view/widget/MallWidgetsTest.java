/*
 * Builds three custom widgets directly on the application context, with no activity, and checks
 * how each reacts to its inputs. The tab and menu-item views read attributes from an AttributeSet
 * assembled in code. The date wheels recompute their day count when the year or month wheel moves.
 * The chat label panel shows its "more" view only when its labels overflow the measured size.
 */
package com.brivinex.eke.activity.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivinex.eke.activity.view.widget.chatview.ChatLabelView;
import com.fennefen.xls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MallWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The trapezoid tabs and the settings menu items read their styleables by index. */
    @Test
    public void tabsAndMenuItemsTakeTheirLookFromTheLayout() {
        // Assembled in code so the constructors read these values just as they would read a
        // layout's attributes.
        AttributeSet tabAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.trapezoidSelectedColor, "#ff112233")
                .addAttribute(R.attr.trapezoidStrokeColor, "#ff445566")
                .addAttribute(R.attr.trapezoidUnselectedColor, "#ff778899")
                .addAttribute(R.attr.trapezoidWithStroke, "false")
                .build();
        TrapezoidTabView tab = new TrapezoidTabView(context, tabAttrs);
        assertEquals(Color.parseColor("#ff112233"), tab.getSelectedColor());
        assertEquals(Color.parseColor("#ff445566"), tab.getStrokeColor());
        assertEquals(Color.parseColor("#ff778899"), tab.getUnselectedColor());
        // The stroke was turned off explicitly; the plain tab below shows the defaults without
        // attributes: stroke on, in R.color.line.
        assertFalse(tab.isDrawStroke());

        TrapezoidTabView plain = new TrapezoidTabView(context);
        assertTrue(plain.isDrawStroke());
        assertEquals(context.getResources().getColor(R.color.line), plain.getStrokeColor());

        SaleSettingMenuItemView item = new SaleSettingMenuItemView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.saleMenuName, "我的二维码").build());
        assertEquals("我的二维码", ((TextView) item.findViewById(R.id.menu_name_tv)).getText().toString());
    }

    /** The slide-date wheels of the date dialogs: the day wheel follows the year and month. */
    @Test
    public void slideDateDaysFollowTheMonth() {
        View dialog = View.inflate(context, R.layout.year_month_day_and_title_layout, null);
        com.brivinex.eke.activity.view.widget.slidedate.WheelMain wheels =
                new com.brivinex.eke.activity.view.widget.slidedate.WheelMain(dialog.findViewById(R.id.timer_picker), false);
        // The month argument is zero-based: 1 comes back as "2024-2-29". 2024 is a leap year, so
        // the day wheel has 29 entries.
        wheels.initDateTimePicker(2024, 1, 29);
        assertEquals("2024-2-29", wheels.getTime());
        assertEquals(29, wheels.getDayView().getAdapter().getItemsCount());

        // The year wheel's index is the year minus 1990, so 33 selects 2023. February then has 28
        // days, and the chosen day 29 is pulled back to 28.
        wheels.getYearView().setCurrentItem(2023 - 1990);
        assertEquals(28, wheels.getDayView().getAdapter().getItemsCount());
        assertEquals("2023-2-28", wheels.getTime());
        // Item 2 is March, which has 31 days.
        wheels.getMonthView().setCurrentItem(2);
        assertEquals(31, wheels.getDayView().getAdapter().getItemsCount());
    }

    /** Labels that don't fit the chat's label panel are hidden behind its "more" button. */
    @Test
    public void chatLabelsThatDoNotFitBringUpMore() {
        ChatLabelView labels = new ChatLabelView(context);
        for (int i = 0; i < 20; i++) {
            TextView label = new TextView(context);
            label.setText("标签" + i);
            label.setLayoutParams(new ViewGroup.MarginLayoutParams(100, 40));
            labels.addLabel(label);
        }
        View more = labels.findViewById(R.id.more_text_view);
        // At exactly 480×120, labels 100 wide and 40 high fit at most 4 per row and 3 rows (12 in
        // all, before any margins), so the remaining labels overflow and "more" shows.
        labels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        assertEquals(View.VISIBLE, more.getVisibility());

        // After clearing, a single label fits easily. Here refresh follows the re-measure, and
        // then both "more" and the label are checked.
        labels.clear();
        TextView one = new TextView(context);
        one.setText("标签");
        labels.addLabel(one);
        labels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        labels.refresh();
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(View.VISIBLE, one.getVisibility());
    }
}
