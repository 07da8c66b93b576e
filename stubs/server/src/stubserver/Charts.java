package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stub server's opportunity chart answers (a stand-in for the app's own server): each is an
 * aggregate over the firm's stored opportunities, by sales stage, close month, employee, customer,
 * loss reason or lead source, for the employee, dates and period the request names.
 */
final class Charts {

	private static final String[] PATTERNS = {"MM/dd/yyyy", "yyyy-MM-dd", "dd/MM/yyyy", "MMM dd, yyyy"};

	private Charts() {
	}

	/**
	 * The answer to a chart action of dao/v6/opportunities, or null for any other action; the
	 * performance charts measure against each employee's goal, the quotaAmount of the userData of
	 * the firm's accounts (the quotaLine the app reads per employee), for the year asked (fy), or
	 * its quarter (fq) or month (fm); every chart and chart's list that names a period holds the
	 * deals that close in it (none named: all).
	 */
	static Object answer(Store store, String action, Map<String, String> params, List<?> accounts, Map<String, Object> session) {
		List<Object> firm = new ArrayList<>();
		String employeeId = employee(text(params.get("employeeId")), accounts, session);
		for (Object account : accounts) {
			for (Object each : (List<?>) ((Map<?, ?>) account).get("firms")) {
				if (session != null && String.valueOf(session.get("firmId")).equals(String.valueOf(((Map<?, ?>) each).get("firmId")))) {
					firm.add(account);
				}
			}
		}
		List<Map<String, Object>> all = opportunities(store, employeeId, params);
		switch (action) {
			case "getAll":
				return drillDown(all, params);
			case "getSalesFunnelChartData":
			case "getPipelineChartData":
				return byStage(all);
			case "getEmployeePipeLineChartData": {
				// Each rep with every stage of the chart, in one order (PipeLinesBySalesRep sizes its arrays by the first rep).
				List<Object> reps = new ArrayList<>();
				for (Map.Entry<String, List<Map<String, Object>>> rep : groups(all, "assignedToObjectRefId").entrySet()) {
					Map<String, Object> first = rep.getValue().get(0);
					Map<String, Object> stages = new LinkedHashMap<>();
					for (String stage : byStage(all).keySet()) {
						stages.put(stage, 0.0);
					}
					stages.putAll(byStage(rep.getValue()));
					reps.add(StubServer.map("employeeId", rep.getKey(), "employeeName",
							text(first.get("assignedToObjectRefName")), "data", stages));
				}
				return reps;
			}
			case "getMonthsForForecast": {
				List<Object> months = new ArrayList<>();
				Calendar month = Calendar.getInstance();
				for (int i = 0; i < 12; i++, month.add(Calendar.MONTH, 1)) {
					months.add(new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(month.getTime()));
				}
				return months;
			}
			case "getPipeLineChartDataByDuration": {
				// The pipeline: the open stages' amounts (the won and lost are closed, not pipeline).
				Map<String, Double> byMonth = new LinkedHashMap<>();
				for (Map<String, Object> opportunity : open(all)) {
					Date close = date(opportunity.get("closeDate"));
					if (close != null) {
						byMonth.merge(new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH).format(close), amount(opportunity), Double::sum);
					}
				}
				List<Object> answer = new ArrayList<>();
				byMonth.forEach((name, value) -> answer.add(StubServer.map("name", name, "value", value)));
				return answer;
			}
			case "getPipeLineChartDataByQuarterDuration": {
				// A row per quarter of the year with closes, named by the quarter's first period of
				// opportunities.json's calendarYears (e.g. "Jan-2026"), which the app matches to its quarter.
				Map<String, Double> byQuarter = new LinkedHashMap<>();
				for (Map<String, Object> opportunity : open(all)) {
					Date close = date(opportunity.get("closeDate"));
					Calendar month = Calendar.getInstance();
					if (close != null) {
						month.setTime(close);
						month.set(Calendar.MONTH, month.get(Calendar.MONTH) / 3 * 3);
						if (String.valueOf(month.get(Calendar.YEAR)).equals(params.get("year"))) {
							byQuarter.merge(new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH).format(month.getTime()), amount(opportunity), Double::sum);
						}
					}
				}
				List<Object> answer = new ArrayList<>();
				byQuarter.forEach((name, value) -> answer.add(StubServer.map("name", name, "value", value)));
				return answer;
			}
			case "getPerformanceChartData": {
				// Won, pipeline, forecast and projection (won and forecast) against the goal; what
				// the projection passes the goal by is cushion, what it falls short by is gap.
				double goal = goal(firm, employeeId, params);
				double won = sum(stage(all, "Closed Won"), false);
				double pipeline = sum(open(all), false);
				double forecast = sum(open(all), true);
				double projection = won + forecast;
				String over = projection >= goal ? "cushion" : "gap";
				return StubServer.map("quota", goal, "attainment", won, "attainmentPercentage", percent(won, goal),
						"pipeline", pipeline, "pipelinePercentage", percent(pipeline, goal), "forecast", forecast,
						"forecastPercentage", percent(forecast, goal), "projection", projection,
						"projectionPercentage", percent(projection, goal), over, Math.abs(projection - goal),
						over + "Percentage", percent(Math.abs(projection - goal), goal));
			}
			case "getHistoricalWinsLossesChartData": {
				// Keyed by year and month, so that the months come oldest first (the app draws them as they come).
				Map<String, Map<String, Object>> months = new TreeMap<>();
				for (Map<String, Object> opportunity : all) {
					Date close = date(opportunity.get("closeDate"));
					String stage = text(opportunity.get("salesStageName"));
					if (close != null && ("Closed Won".equals(stage) || "Closed Lost".equals(stage))) {
						String key = "Closed Won".equals(stage) ? "opportunityWonAmount" : "opportunityLostAmount";
						// Named as the app splits a bar's month for its list (e.g. "MAR-2026").
						String period = new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH).format(close).toUpperCase(Locale.ENGLISH);
						months.computeIfAbsent(new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(close),
								month -> StubServer.map("periodName", period, "opportunityWonAmount", 0.0, "opportunityLostAmount", 0.0))
								.merge(key, amount(opportunity), (a, b) -> (Double) a + (Double) b);
					}
				}
				return new ArrayList<>(months.values());
			}
			case "getEmployeePerformance":
			case "getEmployeePerformanceChartData":
			case "getEmployeeAttainmentChartData": {
				List<Object> employees = new ArrayList<>();
				for (List<Map<String, Object>> mine : groups(all, "assignedToObjectRefId").values()) {
					Map<String, Object> first = mine.get(0);
					double goal = goal(firm, text(first.get("assignedToObjectRefId")), params);
					double won = sum(stage(mine, "Closed Won"), false);
					employees.add(StubServer.map("employeeId", text(first.get("assignedToObjectRefId")),
							"employeeName", text(first.get("assignedToObjectRefName")), "attainmentPercentage", percent(won, goal),
							"quotaLine", StubServer.map("weightedPipelineAmount", sum(open(mine), false),
									"weightedForecastAmount", sum(open(mine), true),
									"opportunityWonAmount", won, "quotaAmount", goal,
									"opportunityLostAmount", sum(stage(mine, "Closed Lost"), false))));
				}
				return employees;
			}
			case "getWinAnalysisDashboardData":
				return analysis("win", stage(all, "Closed Won"), closes(all), params);
			case "getLossAnalysisDashboardData":
				return analysis("loss", stage(all, "Closed Lost"), closes(all), params);
			case "getLeadAnalysisDashboardData": {
				// Opportunities converted from leads (fromObjectId 4), by lead source and by employee.
				List<Map<String, Object>> converted = new ArrayList<>();
				for (Map<String, Object> opportunity : all) {
					if ("4".equals(text(opportunity.get("fromObjectId")))) {
						converted.add(opportunity);
					}
				}
				List<Map<String, Object>> sources = ranked(converted, "leadSourceTypeId", "leadSourceTypeName", "id", "name", null);
				List<Map<String, Object>> employees = ranked(converted, "assignedToObjectRefId", "assignedToObjectRefName",
						"employeeId", "lastName", null);
				Map<String, Object> answer = StubServer.map("leadAmount", sum(converted, false), "convertedLeadsCount", converted.size(),
						"convertedPercentage", share(converted.size(), store.find("leads", false, null, null, null, null).size()),
						"topSourcesWithOrder", sources, "topConvertingEmployeesWithOrder", employees);
				if (!sources.isEmpty()) {
					answer.putAll(StubServer.map("bestLeadSourceId", sources.get(0).get("id"), "bestLeadSourceName", sources.get(0).get("name"),
							"bestLeadSourceAmount", sources.get(0).get("totalAmount"), "bestLeadSourceCount", sources.get(0).get("totalCount"),
							"bestLeadSourcePercentage", share((Integer) sources.get(0).get("totalCount"), converted.size())));
					answer.putAll(StubServer.map("bestEmployeeId", employees.get(0).get("employeeId"), "bestEmployeeName",
							employees.get(0).get("lastName"), "bestEmployeeAmount", employees.get(0).get("totalAmount"),
							"bestEmployeeCount", employees.get(0).get("totalCount"),
							"bestEmployeePercentage", share((Integer) employees.get(0).get("totalCount"), converted.size())));
				}
				return answer;
			}
			default:
				return null;
		}
	}

	/**
	 * The custom dashboards' answers (dao/v6/dashboards and dao/v6/charts): a dashboard's layout and
	 * a chart's definition from dashboards.json, a chart's report over the stored opportunities of
	 * its filters (chartFilterData: the period and employee picked on its filter row), the category
	 * field grouped and the value field summed, and the records of a bar; null for other actions.
	 */
	static Object dashboard(Map<?, ?> kept, Store store, String object, String action, Map<String, String> params,
			List<?> accounts, Map<String, Object> session) {
		if ("dashboards".equals(object) && "getById".equals(action)) {
			Object found = ((Map<?, ?>) kept.get("dashboards")).get(params.get("dashboardId"));
			return found == null ? StubServer.map("status", "fail") : StubServer.map("status", "success", "data", found);
		}
		if ("charts".equals(object) && "setFilterDataInSession".equals(action)) {
			// A tap on a custom dashboard's chart keeps its filters (year, quarter, month, employee)
			// under its uId before the chart's list opens; the app reads nothing of the answer.
			return store.save("charts#filter", StubServer.map("uId", params.get("uId"), "filterData", params.get("filterData")), null, null);
		}
		Map<?, ?> chart = (Map<?, ?>) ((Map<?, ?>) kept.get("charts")).get(params.get("chartId"));
		if (!"charts".equals(object) || chart == null) {
			return null;
		}
		if ("getById".equals(action)) {
			return StubServer.map("status", "success", "data", chart);
		}
		if ("getReportDatabyColumns".equals(action)) {
			// A bar's list: the records its report sums under the tapped category (contextColumnValue),
			// of the filters kept for the tap just before the list opens (the last kept for the firm:
			// their uId and the list's, each read from the clock, differ).
			List<Map<String, Object>> filters = store.find("charts#filter", false, null, null, null, null);
			List<Map<String, Object>> found = filtered(store, filters.isEmpty() ? null
					: (String) filters.get(filters.size() - 1).get("filterData"), accounts, session);
			found.removeIf(record -> !text(record.get(chart.get("category"))).equals(params.get("contextColumnValue")));
			int start = Math.min(found.size(), Integer.parseInt(params.getOrDefault("startIndex", "0")));
			int end = Math.min(found.size(), start + Integer.parseInt(params.getOrDefault("numRecords", "50")));
			return StubServer.map("countOfRecords", found.size(), "data", new ArrayList<>(found.subList(start, end)));
		}
		if (!"getReportDatabyChartId".equals(action)) {
			return null;
		}
		Map<String, Double> sums = new LinkedHashMap<>();
		for (Map<String, Object> record : filtered(store, params.get("chartFilterData"), accounts, session)) {
			String value = text(record.get(chart.get("value"))).replace(",", "");
			sums.merge(text(record.get(chart.get("category"))), value.isEmpty() ? 0 : Double.parseDouble(value), Double::sum);
		}
		return StubServer.map("datas", StubServer.map("categories", new ArrayList<>(sums.keySet()),
				"seriesData", List.of(new ArrayList<>(sums.values()))), "configData", chart);
	}

	/**
	 * A chart's list of opportunities (the drill-down from a tile or a bar): those of the plan
	 * category, loss reason, lead source, stage, customer, quarter and month (0 for January) the
	 * request names (the pipeline's by month or quarter: the open ones), a page of them; null for a list
	 * that names none of these.
	 */
	private static Map<String, Object> drillDown(List<Map<String, Object>> all, Map<String, String> params) {
		String category = text(params.get("planCategory"));
		boolean quarter = "QUARTER_PIPELINE".equals(params.get("chartType"));
		if (category.isEmpty() && !quarter) {
			return null;
		}
		List<Map<String, Object>> found = "closed lost".equals(category) ? stage(all, "Closed Lost")
				: "closed won".equals(category) ? stage(all, "Closed Won")
				: quarter || List.of("12 pipeline", "pipeline", "pipeLine", "forecast").contains(category) ? open(all)
				: new ArrayList<>(all);
		if ("true".equals(params.get("isLeadConverted"))) {
			found.removeIf(opportunity -> !"4".equals(text(opportunity.get("fromObjectId"))));
		}
		for (String key : new String[] {"lossReasonId", "leadSourceTypeId", "salesStageId", "customerId"}) {
			String value = text(params.get(key));
			if (!value.isEmpty() && !"null".equals(value)) {
				found.removeIf(opportunity -> !value.equals(text(opportunity.get(key))));
			}
		}
		if (quarter || Store.notEmpty(params.get("month"))) {
			found.removeIf(opportunity -> {
				Date close = date(opportunity.get("closeDate"));
				Calendar month = Calendar.getInstance();
				if (close != null) {
					month.setTime(close);
				}
				return close == null || !String.valueOf(month.get(Calendar.YEAR)).equals(params.get("year"))
						|| (quarter ? !("Q" + (month.get(Calendar.MONTH) / 3 + 1)).equals(params.get("quarterName"))
						: !String.valueOf(month.get(Calendar.MONTH)).equals(params.get("month")));
			});
		}
		int start = Math.min(found.size(), Integer.parseInt(params.getOrDefault("startIndex", "0")));
		String count = text(params.get("numRecords"));
		int end = count.isEmpty() ? found.size() : Math.min(found.size(), start + Integer.parseInt(count));
		return StubServer.map("countOfRecords", found.size(), "data", new ArrayList<>(found.subList(start, end)));
	}

	/**
	 * Won or lost totals (with their share of the closed opportunities), their top employee (and loss reason), and the ranked lists the analysis
	 * tabs draw, each cut to the size the request asks.
	 */
	private static Map<String, Object> analysis(String kind, List<Map<String, Object>> chosen, int total,
			Map<String, String> params) {
		String name = "win".equals(kind) ? "Won" : "Lost";
		String prefix = "win".equals(kind) ? "win" : "loss";
		double amount = 0;
		for (Map<String, Object> opportunity : chosen) {
			amount += amount(opportunity);
		}
		Map<String, Object> answer = StubServer.map("total" + name + "Amount", amount, "total" + name + "Count", chosen.size(),
				"total" + name + "Percentage", share(chosen.size(), total));
		List<Map<String, Object>> employees = ranked(chosen, "assignedToObjectRefId", "assignedToObjectRefName", "employeeId", "lastName",
				params.get("employees" + name.replace("Won", "Win").replace("Lost", "Loss") + "Size"));
		answer.put(prefix + "TopStagesWithOrder", ranked(chosen, "salesStageId", "salesStageName", "stageId", "stageName",
				params.get("stages" + name.replace("Won", "Win").replace("Lost", "Loss") + "Size")));
		answer.put(prefix + "TopEmployeesWithOrder", employees);
		answer.put(prefix + "TopCustomersWithOrder", ranked(chosen, "customerId", "customerName", "customerId", "customerName",
				params.get("customers" + name.replace("Won", "Win").replace("Lost", "Loss") + "Size")));
		String top = "win".equals(kind) ? "topWinEmployee" : "topLossEmployee";
		if (!employees.isEmpty()) {
			answer.put(top, employees.get(0).get("lastName"));
			answer.put(top + "Id", employees.get(0).get("employeeId"));
			answer.put(top + "Amount", employees.get(0).get("totalAmount"));
			answer.put(top + "Count", employees.get(0).get("totalCount"));
			answer.put(top + "Percentage", share((Integer) employees.get(0).get("totalCount"), chosen.size()));
		}
		if ("loss".equals(kind)) {
			List<Map<String, Object>> reasons = ranked(chosen, "lossReasonId", "lossReasonName", "lossReasonId", "name",
					params.get("lossReasonsSize"));
			answer.put("lossReasonsWithOrder", reasons);
			if (!reasons.isEmpty()) {
				answer.put("topLossReason", reasons.get(0).get("name"));
				answer.put("topLossReasonId", reasons.get(0).get("lossReasonId"));
				answer.put("topLossReasonAmount", reasons.get(0).get("totalAmount"));
				answer.put("topLossReasonCount", reasons.get(0).get("totalCount"));
				// The key as the app spells it.
				answer.put("topLossReasonPecentage", share((Integer) reasons.get(0).get("totalCount"), chosen.size()));
			}
		}
		return answer;
	}

	/** Rows {idAs, labelAs, totalCount, totalAmount} per value of idKey, largest amount first. */
	private static List<Map<String, Object>> ranked(List<Map<String, Object>> opportunities, String idKey, String labelKey,
			String idAs, String labelAs, String size) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map.Entry<String, List<Map<String, Object>>> group : groups(opportunities, idKey).entrySet()) {
			double amount = 0;
			for (Map<String, Object> opportunity : group.getValue()) {
				amount += amount(opportunity);
			}
			rows.add(StubServer.map(idAs, group.getKey(), labelAs, text(group.getValue().get(0).get(labelKey)),
					"totalCount", group.getValue().size(), "totalAmount", amount));
		}
		rows.sort((a, b) -> Double.compare((Double) b.get("totalAmount"), (Double) a.get("totalAmount")));
		int limit = size == null || size.isEmpty() ? rows.size() : Math.min(rows.size(), Integer.parseInt(size));
		return new ArrayList<>(rows.subList(0, limit));
	}

	/**
	 * The employee the charts' employeeId names (HierarchyList): "0" or none the firm's, "-2" (My)
	 * the signed-in user's, "-1" (My Team's) the user's and those reporting to the user (none: the
	 * accounts have no subordinates), else that employee's.
	 */
	private static String employee(String employeeId, List<?> accounts, Map<String, Object> session) {
		for (Object account : accounts) {
			if (("-1".equals(employeeId) || "-2".equals(employeeId)) && session != null
					&& String.valueOf(session.get("emailId")).equals(((Map<?, ?>) account).get("emailId"))) {
				return text(((Map<?, ?>) ((Map<?, ?>) account).get("userData")).get("employeeId"));
			}
		}
		return employeeId;
	}

	/** The opportunities of a custom chart's filters (JSON: fy, fq, fm, employeeId; none: all). */
	private static List<Map<String, Object>> filtered(Store store, String filterData, List<?> accounts, Map<String, Object> session) {
		Map<String, String> filter = new LinkedHashMap<>();
		Map<String, Object> data = Json.parseObject(filterData);
		if (data != null) {
			data.forEach((key, value) -> filter.put(key, text(value)));
		}
		return opportunities(store, employee(text(filter.get("employeeId")), accounts, session), filter);
	}

	/** The firm's opportunities of the employee ("0" or none: all), of the dates and of the period asked. */
	private static List<Map<String, Object>> opportunities(Store store, String employeeId, Map<String, String> params) {
		Date from = date(params.get("startDate"));
		Date to = date(params.get("endDate"));
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> opportunity : store.find("opportunities", false, null, null, null, null)) {
			boolean employee = employeeId.isEmpty() || "0".equals(employeeId)
					|| employeeId.equals(text(opportunity.get("assignedToObjectRefId")));
			Date close = date(opportunity.get("closeDate"));
			boolean dates = (from == null || (close != null && !close.before(from)))
					&& (to == null || (close != null && !close.after(to)));
			if (employee && dates && inPeriod(opportunity, params)) {
				found.add(opportunity);
			}
		}
		return found;
	}

	private static Map<String, Object> byStage(List<Map<String, Object>> opportunities) {
		Map<String, Object> stages = new LinkedHashMap<>();
		for (Map<String, Object> opportunity : opportunities) {
			stages.merge(text(opportunity.get("salesStageName")), amount(opportunity), (a, b) -> (Double) a + (Double) b);
		}
		return stages;
	}

	private static List<Map<String, Object>> stage(List<Map<String, Object>> opportunities, String stageName) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> opportunity : opportunities) {
			if (stageName.equals(opportunity.get("salesStageName"))) {
				found.add(opportunity);
			}
		}
		return found;
	}

	/** The opportunities not yet won or lost. */
	private static List<Map<String, Object>> open(List<Map<String, Object>> opportunities) {
		List<Map<String, Object>> found = new ArrayList<>(opportunities);
		found.removeAll(stage(opportunities, "Closed Won"));
		found.removeAll(stage(opportunities, "Closed Lost"));
		return found;
	}

	/** The amounts, or (weighted) the amounts times their probability. */
	private static double sum(List<Map<String, Object>> opportunities, boolean weighted) {
		double sum = 0;
		for (Map<String, Object> opportunity : opportunities) {
			String probability = text(opportunity.get("probability"));
			sum += amount(opportunity) * (weighted ? (probability.isEmpty() ? 0 : Double.parseDouble(probability)) / 100 : 1);
		}
		return sum;
	}

	/**
	 * The goal of the employee ("0" or none: every employee's of the firm) for the period asked:
	 * the yearly quotaAmount of the firm's accounts' userData, a quarter of it for a quarter (fq),
	 * a twelfth for a month (fm).
	 */
	private static double goal(List<?> accounts, String employeeId, Map<String, String> params) {
		boolean everyone = employeeId.isEmpty() || "0".equals(employeeId);
		double goal = 0;
		for (Object account : accounts) {
			Map<?, ?> userData = (Map<?, ?>) ((Map<?, ?>) account).get("userData");
			String quota = text(userData.get("quotaAmount"));
			if (!quota.isEmpty() && (everyone || employeeId.equals(text(userData.get("employeeId"))))) {
				goal += Double.parseDouble(quota);
			}
		}
		return goal / (Store.notEmpty(params.get("fm")) ? 12 : Store.notEmpty(params.get("fq")) ? 4 : 1);
	}

	/** Whether the opportunity closes in the year (fy), quarter (fq: "Q1".."Q4") and month (fm) asked. */
	private static boolean inPeriod(Map<String, Object> opportunity, Map<String, String> params) {
		Date close = date(opportunity.get("closeDate"));
		if (close == null) {
			return !Store.notEmpty(params.get("fy"));
		}
		Calendar month = Calendar.getInstance();
		month.setTime(close);
		return (!Store.notEmpty(params.get("fy")) || params.get("fy").equals(String.valueOf(month.get(Calendar.YEAR))))
				&& (!Store.notEmpty(params.get("fq")) || params.get("fq").equals("Q" + (month.get(Calendar.MONTH) / 3 + 1)))
				&& (!Store.notEmpty(params.get("fm")) || params.get("fm").equals(String.valueOf(month.get(Calendar.MONTH) + 1)));
	}

	/** The amount as a percentage of the goal (0 of no goal). */
	private static double percent(double amount, double goal) {
		return goal == 0 ? 0 : 100 * amount / goal;
	}

	/** The part as a percentage of the whole (0 of none). */
	private static double share(int part, int whole) {
		return whole == 0 ? 0 : 100.0 * part / whole;
	}

	private static int closes(List<Map<String, Object>> opportunities) {
		return stage(opportunities, "Closed Won").size() + stage(opportunities, "Closed Lost").size();
	}

	private static Map<String, List<Map<String, Object>>> groups(List<Map<String, Object>> opportunities, String key) {
		Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
		for (Map<String, Object> opportunity : opportunities) {
			groups.computeIfAbsent(text(opportunity.get(key)), k -> new ArrayList<>()).add(opportunity);
		}
		return groups;
	}

	private static double amount(Map<String, Object> opportunity) {
		String amount = text(opportunity.get("amount")).replace(",", "");
		return amount.isEmpty() ? 0 : Double.parseDouble(amount);
	}

	private static String text(Object value) {
		return Store.notEmpty(value) ? String.valueOf(value) : "";
	}

	private static Date date(Object value) {
		if (!Store.notEmpty(value)) {
			return null;
		}
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
				format.setLenient(false);
				return format.parse(String.valueOf(value));
			} catch (ParseException e) {
				// the next pattern
			}
		}
		return null;
	}
}
