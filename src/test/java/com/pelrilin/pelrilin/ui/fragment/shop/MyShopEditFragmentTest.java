/*
 * Tests the shop editor reached through My shop's third module, each test opening a new shop under
 * its own phone number. The helpers open the editor and wait for its second row to show. They also
 * tap a section's 编辑 and wait until the expected screen is current with a view, and read a
 * section's lines joined by |. Each test edits through the screens, checks the editor rows, then
 * reads the server's shop detail to confirm what was saved. Position 0 is the header; the tests
 * use 1 for the text saved as comment, 2 for services, 5 for cases, 6 for the welcome and 7 for
 * questions.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.findText;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.row;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.text;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.waitForScreen;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyShopEditFragmentTest {

    /** My shop, then its "店铺设置" module: the shop editor */
    private static RecyclerView openEditor(NavHostActivity activity) {
        // waitForScreen hands back the fragment, so its list can be read once My shop is current.
        RecyclerView page = waitForScreen(activity, MyShopFragment.class).getRecyclerView();
        GridView modules = row(page, 0).findViewById(R.id.gridView);
        // Index 2 is passed as both position and id, which makes the third module the one that
        // leads to the editor.
        modules.performItemClick(modules.getChildAt(2), 2, 2);
        RecyclerView editor = waitForScreen(activity, MyShopEditFragment.class).getRecyclerView();
        // Waiting for row 1 to be shown stops callers from reading the editor's rows before they
        // are on screen.
        TestServer.waitFor(() -> row(editor, 1).isShown());
        return editor;
    }

    private static JSONObject myShop() throws Exception {
        // Asks the server directly, so the asserts check what was saved and not only what the
        // screen shows.
        return TestServer.call("shop/myShopDetails").getJSONObject("res");
    }

    /** the first text of each line of the section at this position */
    private static String lines(RecyclerView list, int position, int lineText) {
        // Each section row holds its own ListView. Lines are built through the adapter's getView
        // with no recycled view, so they can be read even when they are not laid out.
        ListView lines = row(list, position).findViewById(R.id.list_view);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            // Lines are joined with | and no leading separator: lines A and B give A|B, one line
            // gives just A, and no lines give an empty string.
            texts.append(i == 0 ? "" : "|").append(text(lines.getAdapter().getView(i, null, lines), lineText));
        }
        return texts.toString();
    }

    private static EditText findEdit(View root) {
        // Only a shown EditText counts, so hidden inputs elsewhere in the window are passed over.
        if (root instanceof EditText && root.isShown()) {
            return (EditText) root;
        }
        // Depth-first in child order: the first shown EditText wins, and null comes back when the
        // tree holds none.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** taps "编辑" of the editor's section at this position */
    private static void editSection(NavHostActivity activity, int position, Class<?> screen) {
        RecyclerView editor = waitForScreen(activity, MyShopEditFragment.class).getRecyclerView();
        row(editor, position).findViewById(R.id.text2).performClick();
        // The wait needs both the expected fragment class as current and its view created, because
        // looking up inputs by id any earlier would find nothing.
        TestServer.waitFor(() -> screen.isInstance(Shops.current(activity)) && Shops.current(activity).getView() != null);
    }

    /** writes the text in the one-text editor and confirms with the toolbar's "确定" */
    private static void writeText(NavHostActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.text1)).setText(text);
        // The text counts only once the toolbar's right action confirms it, so the input is set
        // first.
        activity.findViewById(R.id.toolbar_right).performClick();
    }

    @Test
    public void theHeaderChangesLogoNameAndSpecialities() throws Exception {
        Shops.openNewShop("13760000101", "静心书院");
        NavHostActivity activity = Shops.open(R.id.nav_my_shop);
        RecyclerView editor = openEditor(activity);
        // Row 0 of the editor is the header, showing the name the shop was opened with.
        assertEquals("静心书院", text(row(editor, 0), R.id.user_name));

        // the name, in an input dialog
        row(editor, 0).findViewById(R.id.ll2).performClick();
        // The name dialog's input is found by walking the decor view for the first shown EditText,
        // not by id.
        TestServer.waitFor(() -> findEdit(activity.getWindow().getDecorView()) != null);
        findEdit(activity.getWindow().getDecorView()).setText("明德书院");
        waitForText(activity, "确定").performClick();
        TestServer.waitFor(() -> "明德书院".equals(text(row(editor, 0), R.id.user_name)));

        // the specialities of the shop's type, in a sheet
        row(editor, 0).findViewById(R.id.ll3).performClick();
        // The speciality sheet is looked up by its TDialog tag, and the wait covers the time until
        // it is added after the tap.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TDialog") != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TDialog");
        // The options fill in after the sheet appears, so the wait needs both the sheet's view and
        // the 书法 entry.
        TestServer.waitFor(() -> sheet.getView() != null && findText(sheet.getView(), "书法") != null);
        findText(sheet.getView(), "少儿国学").performClick();
        findText(sheet.getView(), "书法").performClick();
        // text2 in the sheet confirms the two picks, and the header then shows them joined by a
        // comma.
        sheet.getView().findViewById(R.id.text2).performClick();
        TestServer.waitFor(() -> "少儿国学,书法".equals(text(row(editor, 0), R.id.typeBest)));

        // the logo, from the picture selector
        row(editor, 0).findViewById(R.id.ll1).performClick();
        // The 保存成功 toast is the signal that the picked logo was saved.
        Shops.pickPicture(activity, Shops.picture("shop-logo"));
        TestServer.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject shop = myShop();
        assertEquals("明德书院", shop.getString("name"));
        // The server keeps the specialities in another form than the names shown, and the test
        // expects 10021,10023 for the two picks.
        assertEquals("10021,10023", shop.getString("typeBest"));
        assertTrue(shop.getString("logoUrl").contains("/files/logo-"));
        // Back leads to My shop, where the header is row 1 because row 0 there holds the module
        // grid.
        activity.onBackPressed();
        RecyclerView page = waitForScreen(activity, MyShopFragment.class).getRecyclerView();
        TestServer.waitFor(() -> "明德书院".equals(text(row(page, 1), R.id.user_name)));
        assertEquals("少儿国学,书法", text(row(page, 1), R.id.typeBest));
    }

    @Test
    public void theTextsAndTheWelcomeAreWrittenInTheirEditor() throws Exception {
        Shops.openNewShop("13760000111", "明理书院");
        NavHostActivity activity = Shops.open(R.id.nav_my_shop);
        RecyclerView editor = openEditor(activity);

        // Position 1 is the text saved as comment; confirming its editor returns to the shop
        // editor.
        editSection(activity, 1, ShopEditTextFragment.class);
        writeText(activity, "讲解细致，耐心答疑");
        editSection(activity, 6, ShopEditTextFragment.class);
        // A new shop has no welcome, so the welcome's editor opens empty.
        assertEquals("", ((EditText) activity.findViewById(R.id.text1)).getText().toString());
        writeText(activity, "欢迎来到明理书院");
        // The editor's list is read again after returning. A final copy is kept because the lambda
        // needs an effectively final variable.
        editor = waitForScreen(activity, MyShopEditFragment.class).getRecyclerView();
        RecyclerView shown = editor;
        TestServer.waitFor(() -> "欢迎来到明理书院".equals(lines(shown, 6, R.id.text1)));
        assertEquals("讲解细致，耐心答疑", lines(editor, 1, R.id.text1));

        // the welcome's editor opens with the welcome as it is
        editSection(activity, 6, ShopEditTextFragment.class);
        // Reopening shows the saved welcome, so this editor starts from the shop's current value.
        assertEquals("欢迎来到明理书院", ((EditText) activity.findViewById(R.id.text1)).getText().toString());

        JSONObject shop = myShop();
        assertEquals("讲解细致，耐心答疑", shop.getString("comment"));
        // The welcome is stored as an object whose title holds the text.
        assertEquals("欢迎来到明理书院", shop.getJSONObject("welcomeText").getString("title"));
    }

    @Test
    public void servicesCasesAndQuestionsAreAddedAndRemoved() throws Exception {
        Shops.openNewShop("13760000121", "知行书院");
        NavHostActivity activity;
        // Opening the screen, tapping the module and binding row 1 all run while the server's lock
        // is held, so row 1 is bound before the detail arrives.
        synchronized (TestServer.get()) { // the shop's detail comes after the editor has bound its rows
            activity = Shops.open(R.id.nav_my_shop);
            GridView modules = row(waitForScreen(activity, MyShopFragment.class).getRecyclerView(), 0).findViewById(R.id.gridView);
            modules.performItemClick(modules.getChildAt(2), 2, 2);
            row(waitForScreen(activity, MyShopEditFragment.class).getRecyclerView(), 1);
        }
        RecyclerView shown = waitForScreen(activity, MyShopEditFragment.class).getRecyclerView();
        // Row 1 showing once the lock is released means the late detail reached the editor.
        TestServer.waitFor(() -> row(shown, 1).isShown());

        // a service: its prices are numbers, the VIP price not above the price; one refused is sent once
        editSection(activity, 2, ShopEditServiceListFragment.class);
        RecyclerView services = ((ShopEditServiceListFragment) Shops.current(activity)).getRecyclerView();
        // With no services the list's only row is the add entry. After saving, the new service is
        // row 0 and the count is 2.
        row(services, 0).findViewById(R.id.ll1).performClick();
        waitForScreen(activity, ShopEditServicesFragment.class);
        ((EditText) activity.findViewById(R.id.edit1)).setText("经典诵读课");
        ((EditText) activity.findViewById(R.id.edit2)).setText(".");
        ((EditText) activity.findViewById(R.id.edit3)).setText("0");
        activity.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> "请输入正确的价格".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.edit2)).setText("100");
        activity.findViewById(R.id.submit).performClick();
        // The VIP price of 0 is refused once the price of 100 is valid.
        TestServer.waitFor(() -> "请输入正确的VIP价格".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.edit3)).setText("120");
        activity.findViewById(R.id.submit).performClick();
        // A VIP price of 120 above a price of 100 is refused, and 80 then passes.
        TestServer.waitFor(() -> "VIP价格不能高于普通价格".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.edit3)).setText("80");
        activity.findViewById(R.id.submit).performClick();
        RecyclerView serviceList = waitForScreen(activity, ShopEditServiceListFragment.class).getRecyclerView();
        TestServer.waitFor(() -> serviceList.getAdapter().getItemCount() == 2);
        // Prices show two decimals: 100 becomes 100.00/次, and the VIP line ends with VIP.
        assertEquals("100.00/次", text(row(serviceList, 0), R.id.text2));
        assertEquals("80.00/次 VIP", text(row(serviceList, 0), R.id.text3));
        activity.onBackPressed();

        // a case
        editSection(activity, 5, ShopEditCaseListFragment.class);
        RecyclerView cases = ((ShopEditCaseListFragment) Shops.current(activity)).getRecyclerView();
        row(cases, 0).findViewById(R.id.ll1).performClick();
        waitForScreen(activity, ShopEditCaseFragment.class);
        // Cases are written in the one-text editor and confirmed from the toolbar, while services
        // and questions use a submit button.
        writeText(activity, "学员三个月背诵《论语》全文");
        RecyclerView caseList = waitForScreen(activity, ShopEditCaseListFragment.class).getRecyclerView();
        TestServer.waitFor(() -> caseList.getAdapter().getItemCount() == 2);
        activity.onBackPressed();

        // two questions of one answer, then the first removed: the other keeps its title
        editSection(activity, 7, ShopEditQuestiponListFragment.class);
        String[][] questions = {{"上课时间？", "下单后联系老师"}, {"如何报名？", "下单后联系老师"}};
        for (String[] question : questions) {
            RecyclerView list = waitForScreen(activity, ShopEditQuestiponListFragment.class).getRecyclerView();
            // The add entry is taken as the last row: index 0 on an empty list, and 1 after the
            // first question.
            int add = list.getAdapter().getItemCount() - 1;
            row(list, add).findViewById(R.id.ll1).performClick();
            waitForScreen(activity, ShopEditQuestionFragment.class);
            ((EditText) activity.findViewById(R.id.edit2)).setText(question[0]);
            ((EditText) activity.findViewById(R.id.edit1)).setText(question[1]);
            activity.findViewById(R.id.submit).performClick();
        }
        RecyclerView questionList = waitForScreen(activity, ShopEditQuestiponListFragment.class).getRecyclerView();
        // Two questions plus the add entry make three rows.
        TestServer.waitFor(() -> questionList.getAdapter().getItemCount() == 3);
        // image1 on a question row removes it after confirmation, and the remaining question moves
        // up to row 0 with its own title.
        row(questionList, 0).findViewById(R.id.image1).performClick();
        waitForText(activity, "确定").performClick();
        TestServer.waitFor(() -> questionList.getAdapter().getItemCount() == 2
                && "如何报名？".equals(text(row(questionList, 0), R.id.text2)));
        activity.onBackPressed();

        RecyclerView editor = waitForScreen(activity, MyShopEditFragment.class).getRecyclerView();
        // Back in the editor, each section lists its lines by text1, while the questions section
        // is read by text2 for titles.
        TestServer.waitFor(() -> "经典诵读课".equals(lines(editor, 2, R.id.text1)));
        assertEquals("学员三个月背诵《论语》全文", lines(editor, 5, R.id.text1));
        assertEquals("如何报名？", lines(editor, 7, R.id.text2));

        JSONObject shop = myShop();
        assertEquals("经典诵读课", shop.getJSONArray("goodsDTOList").getJSONObject(0).getString("name"));
        assertEquals("100.00", shop.getJSONArray("goodsDTOList").getJSONObject(0).getString("price"));
        assertEquals("学员三个月背诵《论语》全文", shop.getJSONArray("caseDTOList").getJSONObject(0).getString("caseContent"));
        // Only the second question remains on the server, with its title and its answer.
        assertEquals(1, shop.getJSONArray("welcomeQuestion").size());
        assertEquals("如何报名？", shop.getJSONArray("welcomeQuestion").getJSONObject(0).getString("title"));
        assertEquals("下单后联系老师", shop.getJSONArray("welcomeQuestion").getJSONObject(0).getString("content"));
    }
}
