package com.velviza.apptivobase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velviza.apputil.AppConstants;
import com.velviza.charts.ChartTabList;
import com.velviza.charts.twelvemonthcharts.TwelveMonthsQuarterly;
import com.velviza.chartslibrary.charts.BarChart;
import com.velviza.chartslibrary.charts.HorizontalBarChart;
import com.velviza.chartslibrary.data.BarData;
import com.velviza.chartslibrary.data.BarEntry;
import com.velviza.common.ObjectList;
import com.velviza.constants.URLConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The opportunity charts, behind the plan check, against the stub server: opportunities are saved
 * with the app's create call, then each chart screen is opened as a person does (Opportunities,
 * Dashboard, the chart, "All Opportunities ...") and its chart holds what the server computed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

	/**
	 * The funnel shows the open stages; its filter's close date range (this month) narrows it to
	 * the deals closing then, and the page's subtitle shows the range; Cancel shows them all again.
	 * Its bar offers the filter alone, no Create or Search.
	 */
	@Test
	public void salesFunnelShowsTheOpenStages() throws Exception {
		VelvizaHomePage home = homeWithOpportunities();
		ChartTabList charts = openChart(home, "Sales Funnel", "All Opportunities Funnel");
		View[] funnel = new View[1];
		assertTrue("the funnel shows no data:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			funnel[0] = charts.getView().findViewById(R.id.sales_funnel);
			return funnel[0] != null && funnel[0].isShown() && drawnText(funnel[0]).contains("Proposal");
		}));
		offersOnly(home, R.id.action_filter);
		AppRun.tapMenuItem(home, R.id.action_filter);
		TextView from = charts.getView().findViewById(R.id.tv_close_date_from);
		TextView to = charts.getView().findViewById(R.id.tv_close_date_to);
		assertEquals("Close Date From", String.valueOf(from.getHint()));
		assertEquals("Close Date To", String.valueOf(to.getHint()));
		// The filter, its fields named by their hints (drawn with -Dtest.extra=-Drobolectric.graphicsMode=NATIVE).
		AppRun.screenshot(home, "target/charts-funnel-filter.png");
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 1);
		AppRun.pickDate(from, day);
		day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
		AppRun.pickDate(to, day);
		String subtitle = String.valueOf(home.getSupportActionBar().getSubtitle());
		String range = from.getText() + " - " + to.getText();
		charts.getView().findViewById(R.id.bt_apply).performClick();
		assertTrue("the funnel is not this month's:\n" + drawnText(funnel[0]), AppRun.waitFor(() ->
				drawnText(funnel[0]).contains("Prospecting") && !drawnText(funnel[0]).contains("Proposal")));
		assertEquals("All Opportunities (" + range + ")", String.valueOf(home.getSupportActionBar().getSubtitle()));
		charts.getView().findViewById(R.id.bt_cancel).performClick();
		assertTrue("the funnel is not every month's again:\n" + drawnText(funnel[0]), AppRun.waitFor(() ->
				drawnText(funnel[0]).contains("Proposal")));
		assertEquals(subtitle, String.valueOf(home.getSupportActionBar().getSubtitle()));
	}

	/** The text the view draws (a funnel's stage labels), one a line. */
	private static String drawnText(View view) {
		StringBuilder text = new StringBuilder();
		view.draw(new Canvas() {
			@Override
			public void drawText(String label, float x, float y, Paint paint) {
				text.append(label).append('\n');
			}
		});
		return text.toString();
	}

	/**
	 * The pipeline by month holds the open deals by their close month (none in the month of the
	 * won and lost ones); a tap on a month's bar lists that month's open deals.
	 */
	@Test
	public void twelveMonthsPipelineShowsTheCloseMonths() throws Exception {
		VelvizaHomePage home = homeWithOpportunities();
		ChartTabList charts = openChart(home, "12 Months Pipeline", "All Opportunities Pipeline");
		// Its tabs and page take space on the screen.
		ViewGroup pager = charts.getView().findViewById(R.id.vp_activities);
		assertTrue("the chart's page is not drawn:\n" + AppRun.screenText(home), AppRun.waitFor(() -> pager.getChildCount() > 0
				&& LayoutJobsTest.drawn(pager.getChildAt(0))));
		assertTrue(LayoutJobsTest.drawn(charts.getView().findViewById(R.id.stl_activities)));
		BarData data = shownBars(home, charts);
		// Twelve months from this one; 1500 closes this month, 2500 the next (on one scale).
		assertEquals(12, data.getDataSets().get(0).getEntryCount());
		float thisMonth = data.getDataSets().get(0).getEntryForIndex(0).getY();
		assertEquals(2500f / 1500f, data.getDataSets().get(0).getEntryForIndex(1).getY() / thisMonth, 0.01f);
		assertEquals(0f, data.getDataSets().get(0).getEntryForIndex(2).getY(), 0f);
		// This month's bar lists this month's open deal, not next month's.
		tapBar(home, charts, 0);
		assertTrue("the month's deal is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) != charts
				&& AppRun.screenTextOf(AppRun.top(home).getView()).contains("Fleet Renewal")));
		assertFalse(AppRun.screenText(home), AppRun.screenTextOf(AppRun.top(home).getView()).contains("Depot Lease"));
	}

	/**
	 * The pipeline by stage holds the deals of the period picked in the filter sheet, a bar a
	 * stage: 2029's are the second rep's Prospecting and Proposal deals, not this year's and the
	 * next's Closed Won and Closed Lost.
	 */
	@Test
	public void pipelineByStageShowsEachStage() throws Exception {
		VelvizaHomePage home = homeWithOpportunities();
		saveSecondRep();
		ChartTabList charts = openChart(home, "Pipeline By Stage", "All Opportunities Pipeline Stage");
		Fragment stages = tab(charts, "Pipeline By Stage");
		shownBars(home, stages);
		// The bars are drawn, so the empty-data text is not shown beside them, nor the year filter of the quarterly chart.
		assertFalse(AppRun.screenText(home), stages.getView().findViewById(R.id.tv_no_data_found).isShown());
		assertFalse(stages.getView().findViewById(R.id.spFilter).isShown());
		BarData data = pickPeriod(home, charts, "Pipeline By Stage", "2029", null);
		assertEquals(2, data.getDataSets().get(0).getEntryCount());
		assertEquals(2500f / 1500f, data.getDataSets().get(0).getEntryForIndex(1).getY()
				/ data.getDataSets().get(0).getEntryForIndex(0).getY(), 0.01f);
		// The Prospecting bar lists 2029's deal, not this month's.
		tapBar(home, tab(charts, "Pipeline By Stage"), 0);
		assertTrue("the bar's deal is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) != charts
				&& AppRun.screenTextOf(AppRun.top(home).getView()).contains("Dock Cranes")));
		assertFalse(AppRun.screenText(home), AppRun.screenTextOf(AppRun.top(home).getView()).contains("Fleet Renewal"));
	}

	/**
	 * The historical tab draws the months with closes oldest first, whatever the order their deals
	 * were saved in, and the newest month's bar lists its won deals; in 2030 the My Performance
	 * tab's bar, the signed-in user's, under the goal, draws its amounts, the gap up to the goal and
	 * the marker, and lists on a tap on its Pipeline part the user's open deal, not the second rep's;
	 * a bar past the goal (by its won amount, or only by its lost one) draws its amounts at their
	 * sizes, with the marker where they pass the goal.
	 */
	@Test
	public void performanceShowsTheHistoricalWinsAndLosses() throws Exception {
		VelvizaHomePage home = homeWithOpportunities();
		// Closes in years no other test picks, saved newest month first.
		for (String[] deal : new String[][] {{"Kiln Cranes", "3", "Closed Won", "08/10/2033"},
				{"Kiln Sheds", "4", "Closed Lost", "08/10/2033"}, {"Kiln Lease", "3", "Closed Won", "11/10/2032"},
				{"Kiln Gantry", "4", "Closed Lost", "02/10/2031"}}) {
			save(new JSONObject().put("opportunityName", deal[0]).put("salesStageId", deal[1]).put("salesStageName", deal[2])
					.put("amount", "4000").put("closeDate", deal[3]).put("assignedToObjectRefId", "6001")
					.put("assignedToObjectRefName", "Demo User"));
		}
		ChartTabList charts = openChart(home, "Performance", "All Opportunities Performance");
		BarChart[] history = new BarChart[1];
		assertTrue("no historical bars:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			for (View view : AppRun.views(charts.getView())) {
				if (view instanceof BarChart && ((BarChart) view).getData() != null) {
					BarEntry entry = ((BarChart) view).getData().getDataSets().get(0).getEntryForIndex(0);
					if (entry.getYVals() != null && entry.getYVals().length == 2) {
						history[0] = (BarChart) view;
						return true;
					}
				}
			}
			return false;
		}));
		// The months, each named on the axis, oldest first; in homeWithOpportunities' month of
		// closes, lost (700 each) below the line, won (4,000 each) above.
		SimpleDateFormat format = new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH);
		Calendar closes = Calendar.getInstance();
		closes.add(Calendar.MONTH, 2);
		int count = history[0].getData().getDataSets().get(0).getEntryCount();
		String[] months = new String[count];
		for (int i = 0; i < count; i++) {
			months[i] = history[0].getXAxis().getFormattedLabel(i);
			assertTrue(Arrays.toString(months), i == 0 || format.parse(months[i]).after(format.parse(months[i - 1])));
		}
		float[] bar = history[0].getData().getDataSets().get(0).getEntryForIndex(
				Arrays.asList(months).indexOf(format.format(closes.getTime()).toUpperCase(Locale.ENGLISH))).getYVals();
		assertEquals(-700f / 4000f, bar[0] / bar[1], 0.001f);
		// A tap on the newest month's won part lists the month's won deals (the month sent as the
		// list's period), not its lost ones nor another month's.
		tapBar(home, tab(charts, "Historical Wins & Losses"), count - 1);
		assertTrue("the month's deal is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) != charts
				&& AppRun.screenTextOf(AppRun.top(home).getView()).contains("Kiln Cranes")));
		String shown = AppRun.screenTextOf(AppRun.top(home).getView());
		assertFalse(shown, shown.contains("Kiln Sheds") || shown.contains("Kiln Lease"));
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) == charts));
		save2030();
		save(new JSONObject().put("opportunityName", "Pier Dredging").put("salesStageId", "1").put("salesStageName", "Prospecting")
				.put("amount", "1500").put("closeDate", "03/10/2030").put("assignedToObjectRefId", "6002")
				.put("assignedToObjectRefName", "Second Rep"));
		// The user's bar, under the goal (100,000): the pipeline, forecast, won and lost amounts and
		// the gap up to the goal, as My Team's Performance draws them, then the goal's marker.
		float[] mine = pickPeriod(home, charts, "My Performance", "2030", null).getDataSets().get(0)
				.getEntryForIndex(0).getYVals();
		float[] team = shownBars(home, tab(charts, "My Team's Performance")).getDataSets().get(0)
				.getEntryForIndex(0).getYVals();
		assertEquals(Arrays.toString(mine), 6, mine.length);
		assertArrayEquals(Arrays.toString(mine), Arrays.copyOf(team, 5), Arrays.copyOf(mine, 5), 0.001f);
		assertEquals(1.999f, mine[5], 0.0001f);
		tapBar(home, tab(charts, "My Performance"), 0);
		ListView[] deals = new ListView[1];
		assertTrue("the bar's deal is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) != charts
				&& (deals[0] = AppRun.rowsOf(AppRun.top(home).getView())) != null && AppRun.rowWith(deals[0], "Pier Lease") >= 0));
		assertEquals(AppRun.screenText(home), -1, AppRun.rowWith(deals[0], "Pier Dredging"));
		// Past the goal: in 2028 (goal 100,000) the pipeline (31,250, forecast 12,500) and won
		// (84,600) amounts, in Q2-2025 (goal 25,000) the won (20,000) and lost (6,240) ones, each
		// drawn at its size, with the marker where they pass the goal.
		home.onBackPressed();
		assertTrue(AppRun.waitFor(() -> AppRun.top(home) == charts));
		for (String[] deal : new String[][] {{"Wharf Lease", "2", "Proposal", "31250", "06/10/2028"},
				{"Wharf Cranes", "3", "Closed Won", "84600", "06/10/2028"}, {"Wharf Sheds", "3", "Closed Won", "20000", "05/10/2025"},
				{"Wharf Gantry", "4", "Closed Lost", "6240", "05/10/2025"}}) {
			save(new JSONObject().put("opportunityName", deal[0]).put("salesStageId", deal[1]).put("salesStageName", deal[2])
					.put("amount", deal[3]).put("probability", "40").put("closeDate", deal[4])
					.put("assignedToObjectRefId", "6001").put("assignedToObjectRefName", "Demo User"));
		}
		passesGoal(pickPeriod(home, charts, "My Performance", "2028", null), 100000, 31250 + 12500 + 84600);
		passesGoal(pickPeriod(home, charts, "My Performance", "2025", "Q2"), 25000, 20000 + 6240);
	}

	/** Fails unless the bar draws the amounts at their sizes, with the goal's marker (grey) where they pass the goal. */
	private static void passesGoal(BarData bars, float goal, float amounts) {
		float[] pieces = bars.getDataSets().get(0).getEntryForIndex(0).getYVals();
		int marker = -1;
		for (int i = pieces.length - 1; i >= 0; i--) {
			marker = bars.getDataSets().get(0).getColor(i) == Color.rgb(123, 123, 123) ? i : marker;
		}
		float before = 0;
		float drawn = 0;
		for (int i = 0; i < pieces.length; i++) {
			before += i < marker ? pieces[i] : 0;
			drawn += i != marker ? pieces[i] : 0;
		}
		assertEquals(Arrays.toString(pieces), goal / amounts, before / drawn, 0.001f);
	}

	/**
	 * My performance measures the signed-in user's deals won this year against the user's goal:
	 * the attainment gauge reads their share of it. In 2030 its PIPELINE tile lists the open deal
	 * of 2030, not its won and lost ones nor another year's. Its bar offers the period alone, no
	 * Create or Search.
	 */
	@Test
	public void performanceMeasuresTheWonDealsAgainstTheGoal() throws Exception {
		VelvizaHomePage home = homeWithOpportunities();
		// A won and a lost deal closing today (the other tests' shares of won and lost stay as they are).
		String today = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date());
		save(new JSONObject().put("opportunityName", "Quay Cranes").put("salesStageId", "3").put("salesStageName", "Closed Won")
				.put("amount", "4000").put("closeDate", today).put("customerId", "93").put("customerName", "Quay Cranes Ltd")
				.put("assignedToObjectRefId", "6001").put("assignedToObjectRefName", "Demo User"));
		save(new JSONObject().put("opportunityName", "Quay Sheds").put("salesStageId", "4").put("salesStageName", "Closed Lost")
				.put("amount", "700").put("closeDate", today).put("customerId", "94").put("customerName", "Quay Sheds Ltd")
				.put("lossReasonId", "3").put("lossReasonName", "Price")
				.put("assignedToObjectRefId", "6001").put("assignedToObjectRefName", "Demo User"));
		ChartTabList charts = openChart(home, "Performance", "My Opportunities Performance");
		offersOnly(home, R.id.action_filter);
		Fragment gauges = tab(charts, "Performance");
		Matcher[] attainment = new Matcher[1];
		assertTrue("no attainment shown:\n" + AppRun.screenText(home), AppRun.waitFor(() -> gauges.getView() != null
				&& (attainment[0] = Pattern.compile("([0-9.]+)% of goal \nATTAINMENT")
						.matcher(AppRun.screenTextOf(gauges.getView()))).find()));
		// The stored deals the demo user won this year (the other tests' too), against the user's goal
		// (accounts.json's quotaAmount, 100,000 a year).
		JSONArray stored = new JSONObject(AppRun.server(URLConstants.OPPORTUNITIES_LIST)).getJSONArray("data");
		double won = 0;
		for (int i = 0; i < stored.length(); i++) {
			JSONObject deal = stored.getJSONObject(i);
			if ("Closed Won".equals(deal.optString("salesStageName")) && "6001".equals(deal.optString("assignedToObjectRefId"))
					&& deal.optString("closeDate").endsWith(today.substring(6))) {
				won += Double.parseDouble(deal.getString("amount").replace(",", ""));
			}
		}
		assertEquals(attainment[0].group(), Math.round(100 * won / 100000), Double.parseDouble(attainment[0].group(1)), 0);
		save2030();
		pickPeriod(home, charts, null, "2030", null);
		tab(charts, "Performance").getView().findViewById(R.id.tv_pipeLine).performClick();
		assertTrue("the tile's deal is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) != charts
				&& AppRun.screenTextOf(AppRun.top(home).getView()).contains("Pier Lease")));
		String shown = AppRun.screenTextOf(AppRun.top(home).getView());
		assertFalse(shown, shown.contains("Pier Cranes") || shown.contains("Pier Sheds") || shown.contains("Fleet Renewal"));
	}

	/**
	 * The Win Analysis of the year picked, with the won share of its closes: 2030's won deal (9,000)
	 * is not in it. In 2030 a Top Customers bar lists its customer's won deal, not another customer's.
	 */
	@Test
	public void winAnalysisShowsTheWonOpportunity() throws Exception {
		VelvizaHomePage home = homeWithOpportunities();
		save2030();
		ChartTabList charts = openChart(home, "Win Analysis", "All Opportunities Win Analysis");
		pickPeriod(home, charts, null, closesYear(), null);
		Matcher[] total = new Matcher[1];
		assertTrue("the analysis shows no totals:\n" + AppRun.screenText(home), AppRun.waitFor(() -> charts.getView() != null
				&& (total[0] = Pattern.compile("\\$([0-9.]+) K\n(\\d+) Opportunities")
						.matcher(AppRun.screenTextOf(charts.getView()))).find()));
		// Each won opportunity of the tests closing in that year is 4,000, one of each two closes.
		assertEquals(4.0 * Integer.parseInt(total[0].group(2)), Double.parseDouble(total[0].group(1)), 0.01);
		assertTrue(AppRun.screenTextOf(charts.getView()), AppRun.screenTextOf(charts.getView())
				.contains("( 50.0% of the Closes )\nTotal Won"));
		save(new JSONObject().put("opportunityName", "Pier Hoists").put("salesStageId", "3").put("salesStageName", "Closed Won")
				.put("amount", "2000").put("closeDate", "06/10/2030").put("customerId", "95").put("customerName", "Pier Hoists Ltd"));
		save(new JSONObject().put("opportunityName", "Pier Gantry").put("salesStageId", "3").put("salesStageName", "Closed Won")
				.put("amount", "1000").put("closeDate", "06/10/2030").put("customerId", "96").put("customerName", "Pier Gantry Ltd"));
		pickPeriod(home, charts, "Top Customers", "2030", null);
		// The bars, largest amount first: the deals with no customer (9,000 each), Pier Hoists Ltd, Pier Gantry Ltd.
		tapBar(home, tab(charts, "Top Customers"), 1);
		assertTrue("the customer's deal is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() -> AppRun.top(home) != charts
				&& AppRun.screenTextOf(AppRun.top(home).getView()).contains("Pier Hoists")));
		String shown = AppRun.screenTextOf(AppRun.top(home).getView());
		assertFalse(shown, shown.contains("Pier Gantry") || shown.contains("Pier Cranes"));
	}

	/**
	 * The quarterly pipeline holds the deals of the year picked on its page by their close quarter;
	 * its bar offers nothing (its year is picked on the page).
	 */
	@Test
	public void quarterlyPipelineShowsEachQuarterOfTheYear() throws Exception {
		VelvizaHomePage home = homeWithOpportunities();
		saveSecondRep();
		ChartTabList charts = openChart(home, "12 Months Pipeline", "All Opportunities Pipeline");
		TwelveMonthsQuarterly quarterly = (TwelveMonthsQuarterly) tab(charts, "Quarterly");
		offersOnly(home);
		Spinner years = quarterly.getView().findViewById(R.id.spFilter);
		assertTrue("no years offered", AppRun.waitFor(() -> years.getAdapter() != null));
		// 2029 (picked again if the page, loading, sets the year back): 1,500 closes in Q1, 2,500 in Q2, none later.
		assertTrue(AppRun.waitFor(() -> {
			AppRun.pick(years, "2029");
			return "2029".equals(years.getSelectedItem()) && shownBars(home, quarterly).getDataSets().get(0).getEntryForIndex(1).getY() > 0;
		}));
		BarData bars = shownBars(home, quarterly);
		assertEquals(2500f / 1500f, bars.getDataSets().get(0).getEntryForIndex(1).getY()
				/ bars.getDataSets().get(0).getEntryForIndex(0).getY(), 0.01f);
		assertEquals(0f, bars.getDataSets().get(0).getEntryForIndex(2).getY(), 0f);
	}

	/**
	 * The pipeline by sales rep holds each rep's deals of the period picked in the filter sheet:
	 * in Q1 2029 the second rep's bar alone (the other deals close this year and the next), with
	 * its Prospecting deal alone (its Proposal deal closes in May).
	 */
	@Test
	public void pipelineBySalesRepShowsEachRepsStages() throws Exception {
		VelvizaHomePage home = homeWithOpportunities();
		saveSecondRep();
		ChartTabList charts = openChart(home, "Pipeline By Stage", "All Opportunities Pipeline Stage");
		tab(charts, "Pipeline By Sales Rep");
		BarData data = pickPeriod(home, charts, "Pipeline By Sales Rep", "2029", "Q1");
		assertEquals(1, data.getDataSets().get(0).getEntryCount());
		assertEquals(1, data.getDataSets().get(0).getEntryForIndex(0).getYVals().length);
		// The bars are drawn, so the empty-data text is not shown beside them.
		assertFalse(AppRun.screenText(home),
				tab(charts, "Pipeline By Sales Rep").getView().findViewById(R.id.tv_no_data_found).isShown());
	}

	/**
	 * In a firm with no deals, the charts drawn as horizontal bars say so in place of their bars:
	 * Pipeline By Sales Rep (its legend hidden too) and the Loss Analysis's Loss Reasons.
	 */
	@Test
	public void chartsOfAFirmWithNoDealsSaySo() throws Exception {
		// South Branch has no deals.
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck(AppRun.signInWithFirm(1));
		Fragment byRep = tab(openChart(home, "Pipeline By Stage", "All Opportunities Pipeline Stage"), "Pipeline By Sales Rep");
		saysNotEnoughData(home, byRep, "target/charts-empty-pipeline-by-sales-rep.png");
		assertFalse(byRep.getView().findViewById(R.id.horizontal_chart).isShown());
		assertFalse(byRep.getView().findViewById(R.id.legend_list_container).isShown());
		Fragment reasons = tab(openChart(home, "Loss Analysis", "All Opportunities Loss Analysis"), "Loss Reasons");
		saysNotEnoughData(home, reasons, "target/charts-empty-loss-reasons.png");
		assertFalse(reasons.getView().findViewById(R.id.chart1).isShown());
	}

	/** The chart page shows its no-data text, "Not enough data to display."; the screen is drawn into the PNG. */
	private static void saysNotEnoughData(VelvizaHomePage home, Fragment chart, String png) throws Exception {
		boolean said = AppRun.waitFor(() -> chart.getView().findViewById(R.id.tv_no_data_found).isShown()
				&& AppRun.screenTextOf(chart.getView()).contains("Not enough data to display."));
		AppRun.screenshot(home, png);
		assertTrue("the empty chart says nothing:\n" + AppRun.screenText(home), said);
	}

	@Test
	public void lossAnalysisShowsTheShareOfTheCloses() throws Exception {
		VelvizaHomePage home = homeWithOpportunities();
		ChartTabList charts = openChart(home, "Loss Analysis", "All Opportunities Loss Analysis");
		pickPeriod(home, charts, null, closesYear(), null);
		// One of each two closes of the year is lost, each by the one employee, for the one reason.
		assertTrue("no shares shown:\n" + AppRun.screenText(home), AppRun.waitFor(() -> charts.getView() != null
				&& AppRun.screenTextOf(charts.getView()).contains("( 50.0% of the Closes )")));
		assertTrue(AppRun.screenTextOf(charts.getView()).contains("( 100.0% of the Losses )\n Top Reason :Price"));
		assertTrue(AppRun.screenTextOf(charts.getView()).contains("( 100.0% of the Losses )\n Top Employee :Demo User"));
	}

	/** In 2030 the Total Lost tile lists 2030's lost deal, not its won one nor another year's. */
	@Test
	public void lossDrillDownListsOnlyTheLostOnes() throws Exception {
		VelvizaHomePage home = homeWithOpportunities();
		save2030();
		ChartTabList charts = openChart(home, "Loss Analysis", "All Opportunities Loss Analysis");
		pickPeriod(home, charts, null, "2030", null);
		TextView[] total = new TextView[1];
		assertTrue(AppRun.waitFor(() -> (total[0] = charts.getView().findViewById(R.id.tv_total)) != null
				&& total[0].getText().toString().contains("Total Lost")));
		total[0].performClick();
		Fragment[] list = new Fragment[1];
		assertTrue("the list did not open", AppRun.waitFor(() -> (list[0] = home.getSupportFragmentManager()
				.findFragmentByTag("Loss AnalysisTotal Lost")) != null && list[0].isVisible()
				&& AppRun.screenTextOf(list[0].getView()).contains("Pier Sheds")));
		String shown = AppRun.screenTextOf(list[0].getView());
		assertFalse(shown, shown.contains("Pier Cranes") || shown.contains("Pier Lease") || shown.contains("Rail Spurs"));
	}

	/**
	 * The custom dashboard's chart of the period picked on its filter row, a bar a stage: 2029's
	 * are the second rep's Prospecting 1,500 and Proposal 2,500; its Prospecting bar lists 2029's
	 * deal, not this month's; its employee pick, the signed-in user's, leaves none.
	 */
	@Test
	public void customDashboardChartsTheAmountByStage() throws Exception {
		VelvizaHomePage home = homeWithOpportunities();
		saveSecondRep();
		Fragment dashboard = pipelineDashboard(home);
		shownBars(home, dashboard);
		View period = dashboard.getView().findViewById(R.id.tv_period_filter);
		assertTrue("no filter row:\n" + AppRun.screenText(home), period.isShown());
		period.performClick();
		pickInSheet(home, "2029", null);
		assertTrue("the chart is not 2029's:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				shownBars(home, dashboard).getDataSets().get(0).getEntryCount() == 2));
		BarData data = shownBars(home, dashboard);
		assertEquals(2500f / 1500f, data.getDataSets().get(0).getEntryForIndex(1).getY()
				/ data.getDataSets().get(0).getEntryForIndex(0).getY(), 0.01f);
		tapBar(home, dashboard, 0);
		assertTrue("the bar's deal is not listed:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				AppRun.top(home) instanceof ObjectList && AppRun.screenText(home).contains("Dock Cranes")));
		assertFalse(AppRun.screenText(home), AppRun.screenText(home).contains("Fleet Renewal"));
		// Its employee pick, the signed-in user's, who has no deal closing in 2029: no bars.
		home.onBackPressed();
		assertTrue(AppRun.waitFor(dashboard::isVisible));
		dashboard.getView().findViewById(R.id.tv_employee_filter).performClick();
		ExpandableListView[] employees = new ExpandableListView[1];
		assertTrue(AppRun.waitFor(() -> (employees[0] = shownGroups(home, "My Opportunities")) != null));
		AppRun.click(employees[0], "My Opportunities");
		assertTrue("the chart is not the user's:\n" + AppRun.screenText(home), AppRun.waitFor(() -> dashboard.isVisible()
				&& shownBars(home, dashboard).getDataSets().isEmpty()));
	}

	/** A tap on a bar of the custom dashboard opens the bar's list, with no server error. */
	@Test
	public void customDashboardBarOpensItsList() throws Exception {
		VelvizaHomePage home = homeWithOpportunities();
		Fragment dashboard = pipelineDashboard(home);
		shownBars(home, dashboard);
		tapBar(home, dashboard, 0);
		assertTrue("the list did not open", AppRun.waitFor(() -> AppRun.top(home) instanceof ObjectList
				&& AppRun.screenText(home).contains("Amount by Stage (")));
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			String text = AppRun.screenTextOf(shown.getWindow().getDecorView());
			assertFalse("the server failed: " + text, shown.isShowing() && text.contains("Something went wrong"));
		}
		// The first bar is the Prospecting stage's: its list shows that stage's opportunity and no other stage's.
		assertTrue("the bar's opportunity is not listed:\n" + AppRun.screenText(home),
				AppRun.waitFor(() -> AppRun.screenText(home).contains("Fleet Renewal")));
		assertFalse(AppRun.screenText(home).contains("Depot Lease"));
	}

	/**
	 * Signs in behind the plan check and saves four opportunities with the app's create call, one
	 * in each stage, closing this month and the next two.
	 */
	private static VelvizaHomePage homeWithOpportunities() throws Exception {
		VelvizaHomePage home = (VelvizaHomePage) AppRun.homeBehindPlanCheck();
		save("Fleet Renewal", "1", "Prospecting", 1500, 0, 10);
		save("Depot Lease", "2", "Proposal", 2500, 1, 50);
		save("Harbor Cranes", "3", "Closed Won", 4000, 2, 100);
		save("Rail Spurs", "4", "Closed Lost", 700, 2, 0);
		return home;
	}

	private static void save(String name, String stageId, String stage, int amount, int monthsAhead, int probability)
			throws Exception {
		Calendar close = Calendar.getInstance();
		close.add(Calendar.MONTH, monthsAhead);
		save(new JSONObject().put("opportunityName", name).put("salesStageId", stageId)
				.put("salesStageName", stage).put("amount", String.valueOf(amount)).put("probability", String.valueOf(probability))
				.put("closeDate", new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(close.getTime()))
				.put("customerId", "9" + stageId).put("customerName", name + " Ltd")
				.put("lossReasonId", "Closed Lost".equals(stage) ? "3" : "")
				.put("lossReasonName", "Closed Lost".equals(stage) ? "Price" : "")
				.put("assignedToObjectRefId", "6001").put("assignedToObjectRefName", "Demo User"));
	}

	/** A second rep's opportunities (the stages' amounts as above), closing in Q1 and Q2 of 2029. */
	private static void saveSecondRep() throws Exception {
		save(new JSONObject().put("opportunityName", "Dock Cranes").put("salesStageId", "1").put("salesStageName", "Prospecting")
				.put("amount", "1500").put("closeDate", "03/10/2029").put("assignedToObjectRefId", "6002")
				.put("assignedToObjectRefName", "Second Rep"));
		save(new JSONObject().put("opportunityName", "Dock Lease").put("salesStageId", "2").put("salesStageName", "Proposal")
				.put("amount", "2500").put("closeDate", "05/10/2029").put("assignedToObjectRefId", "6002")
				.put("assignedToObjectRefName", "Second Rep"));
	}

	/** The demo user's won, lost and open deals closing in 2030, out of the other tests' periods. */
	private static void save2030() throws Exception {
		save(new JSONObject().put("opportunityName", "Pier Cranes").put("salesStageId", "3").put("salesStageName", "Closed Won")
				.put("amount", "9000").put("closeDate", "03/10/2030").put("assignedToObjectRefId", "6001")
				.put("assignedToObjectRefName", "Demo User"));
		save(new JSONObject().put("opportunityName", "Pier Sheds").put("salesStageId", "4").put("salesStageName", "Closed Lost")
				.put("amount", "300").put("closeDate", "03/10/2030").put("lossReasonId", "3").put("lossReasonName", "Price")
				.put("assignedToObjectRefId", "6001").put("assignedToObjectRefName", "Demo User"));
		save(new JSONObject().put("opportunityName", "Pier Lease").put("salesStageId", "2").put("salesStageName", "Proposal")
				.put("amount", "2500").put("closeDate", "03/10/2030").put("assignedToObjectRefId", "6001")
				.put("assignedToObjectRefName", "Demo User"));
	}

	/** The year in which homeWithOpportunities' won and lost deals close. */
	private static String closesYear() {
		Calendar close = Calendar.getInstance();
		close.add(Calendar.MONTH, 2);
		return String.valueOf(close.get(Calendar.YEAR));
	}

	private static void save(JSONObject opportunity) throws Exception {
		AppRun.server(URLConstants.OPPORTUNITIES_CREATE, "opportunityData", opportunity.toString());
	}

	/**
	 * The chart screen's bar, once its menu is there, offers the items given (what the screen
	 * handles) and no other: no Create or Search, which nothing on a chart does.
	 */
	private static void offersOnly(VelvizaHomePage home, Integer... handled) {
		Menu menu = ((Toolbar) home.findViewById(R.id.tb_toolbar)).getMenu();
		assertTrue("the chart's menu is not there:\n" + AppRun.screenText(home), AppRun.waitFor(() ->
				menu.findItem(R.id.action_create) != null && Arrays.stream(handled).allMatch(id -> menu.findItem(id).isVisible())));
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			assertEquals(item.getTitle() + " is offered on the chart", Arrays.asList(handled).contains(item.getItemId()),
					item.isVisible());
		}
	}

	/** Shows the chart screen's tab as a tap on it does, and returns its page once drawn. */
	private static Fragment tab(ChartTabList charts, String name) {
		ViewPager pager = charts.getView().findViewById(R.id.vp_activities);
		assertTrue("no tabs", AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1));
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			if (name.contentEquals(pager.getAdapter().getPageTitle(i))) {
				int place = i;
				Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
				// Shown again if the screen, loading, turns back to its first tab.
				assertTrue(name + " did not open", AppRun.waitFor(() -> {
					if (pager.getCurrentItem() != place) {
						pager.setCurrentItem(place);
					}
					return page.getView() != null && page.isVisible();
				}));
				return page;
			}
		}
		throw new AssertionError(name + " is not a tab");
	}

	/**
	 * Picks the period in the chart screen's filter sheet as a person does (the toolbar's period,
	 * then the sheet), and returns the bars of the tab (none: null) once the screen has reloaded.
	 */
	private static BarData pickPeriod(VelvizaHomePage home, ChartTabList charts, String tab, String year, String quarter) {
		ViewPager pager = charts.getView().findViewById(R.id.vp_activities);
		Object shown = pager.getAdapter();
		AppRun.tapMenuItem(home, R.id.action_filter);
		pickInSheet(home, year, quarter);
		assertTrue("the chart did not reload", AppRun.waitFor(() -> pager.getAdapter() != shown));
		return tab == null ? null : shownBars(home, tab(charts, tab));
	}

	/** In the filter sheet, picks the year, and the quarter of it or none, each spinner touched before its pick, then Apply. */
	private static void pickInSheet(VelvizaHomePage home, String year, String quarter) {
		Fragment[] sheet = new Fragment[1];
		assertTrue("the filter sheet did not open", AppRun.waitFor(() -> (sheet[0] = home.getSupportFragmentManager()
				.findFragmentByTag("filterBottomSheet")) != null && sheet[0].isVisible()));
		// The year's pick fills the quarters of that year ("Q1-2029"...).
		String[] picks = quarter == null ? new String[] {year} : new String[] {year, quarter + "-" + year};
		int[] spinners = {R.id.sp_year, R.id.sp_quarter};
		for (int i = 0; i < picks.length; i++) {
			Spinner spinner = sheet[0].getView().findViewById(spinners[i]);
			String pick = picks[i];
			assertTrue("no " + pick + " to pick", AppRun.waitFor(() -> ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(pick) >= 0));
			long now = SystemClock.uptimeMillis();
			spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			spinner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
			AppRun.pick(spinner, pick);
		}
		sheet[0].getView().findViewById(R.id.bt_apply).performClick();
	}

	/**
	 * Opens the chart's row of the Opportunities dashboard, then the group of all opportunities,
	 * and returns the chart screen that opens.
	 */
	private static ChartTabList openChart(VelvizaHomePage home, String chart, String group) throws Exception {
		openDashboardRow(home, chart);
		ExpandableListView[] groups = new ExpandableListView[1];
		assertTrue("the chart's groups did not open", AppRun.waitFor(() -> (groups[0] = shownGroups(home, group)) != null));
		AppRun.click(groups[0], group);
		ChartTabList[] charts = new ChartTabList[1];
		assertTrue("the chart screen did not open", AppRun.waitFor(() ->
				(charts[0] = AppRun.shownFragment(home.getSupportFragmentManager(), ChartTabList.class)) != null));
		return charts[0];
	}

	/** Opens Opportunities from the home page's menu, its Dashboard row, then the given row. */
	private static void openDashboardRow(VelvizaHomePage home, String chart) {
		AppRun.click(AppRun.openApp(home, AppConstants.OBJECT_OPPORTUNITIES, "Opportunities").getView().findViewById(R.id.lv_menu),
				"Dashboard");
		AppRun.click(AppRun.shownList(home, chart), chart);
	}

	/** Opens the custom dashboard "Pipeline Dashboard" from the Dashboard row; returns it, shown. */
	private static Fragment pipelineDashboard(VelvizaHomePage home) {
		openDashboardRow(home, "Pipeline Dashboard");
		Fragment[] dashboard = new Fragment[1];
		assertTrue("the dashboard did not open", AppRun.waitFor(() -> (dashboard[0] = home.getSupportFragmentManager()
				.findFragmentByTag("IntelligenceChartsFragment_1")) != null && dashboard[0].isVisible()));
		return dashboard[0];
	}

	private static ExpandableListView shownGroups(VelvizaHomePage home, String group) {
		for (View view : AppRun.views(home.getWindow().getDecorView())) {
			if (view instanceof ExpandableListView && view.isShown() && AppRun.screenTextOf(view).contains(group)) {
				return (ExpandableListView) view;
			}
		}
		return null;
	}

	/** A finger's tap just inside the top of the bar at the index of the first shown bar chart under the fragment. */
	private static void tapBar(VelvizaHomePage home, Fragment charts, int index) throws Exception {
		// Drawing the window lays the chart out, so its bars are where a finger taps.
		AppRun.screenshot(home, "target/charts-bar-tap.png");
		for (View view : AppRun.views(charts.getView())) {
			if (view instanceof BarChart && view.isShown()) {
				BarChart chart = (BarChart) view;
				RectF bar = new RectF();
				chart.getBarBounds(chart.getData().getDataSets().get(0).getEntryForIndex(index), bar);
				long now = SystemClock.uptimeMillis();
				// A sideways bar just inside its start, on its first part (drawn first, so there as the bar grows).
				boolean sideways = chart instanceof HorizontalBarChart;
				float x = sideways ? bar.left + 1 : bar.centerX();
				float y = sideways ? bar.centerY() : bar.top + 1;
				chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		}
	}

	/** The data of the first bar chart the chart screen shows, once the server answered. */
	private static BarData shownBars(VelvizaHomePage home, Fragment charts) {
		BarChart[] chart = new BarChart[1];
		assertTrue("no bars shown:\n" + AppRun.screenText(home), AppRun.waitFor(() -> {
			for (View view : AppRun.views(charts.getView())) {
				if (view instanceof BarChart && view.isShown() && ((BarChart) view).getData() != null) {
					chart[0] = (BarChart) view;
					return true;
				}
			}
			return false;
		}));
		return chart[0].getData();
	}
}
