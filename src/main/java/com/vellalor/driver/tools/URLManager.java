/*
 * Holds the full HTTP endpoint addresses the driver app calls. Each address is built by appending
 * a path to one shared base address. Every field is a static final String made only from
 * constants, so it is a compile-time constant that callers read statically without an instance.
 * The paths fall under four prefixes on the same server: customersv1, customersv2, drivers and
 * orders.
 */
package com.vellalor.driver.tools;

public class URLManager {
	/**
	 * The base ends with a slash, so each path appended below starts without one. Changing this
	 * value moves every endpoint at once, but callers inline these constants, so they must be
	 * recompiled to see the change.
	 */
	private static final String APP_SERVER_URL = "https://api.example/";
	/**
	 * For example, getannoucements resolves to the base address followed by
	 * "customersv2/list_all_mobile".
	 */
	public static final String getannoucements= APP_SERVER_URL +"customersv2/list_all_mobile";
	public static final String driver_register = APP_SERVER_URL + "customersv2/driver_register";
	public static final String accept = APP_SERVER_URL+"customersv1/accept";
	public static final String getVersion = APP_SERVER_URL + "drivers/getVersion";
	public static final String getmyOrder = APP_SERVER_URL + "orders/myOrder";
	public static final String getmycancelOrder = APP_SERVER_URL + "orders/my_canceled_orders";
	public static final String getmyrejectOrder = APP_SERVER_URL + "orders/my_rejected_orders";
	/**
	 * This path is the same string as not_start_orders further down, so both constants reach one
	 * endpoint.
	 */
	public static final String getcurrentOrder = APP_SERVER_URL + "orders/my_not_start_orders";
	public static final String upload_driver_online = APP_SERVER_URL + "customersv2/upload_driver_online";
	public static final String update_driver_password = APP_SERVER_URL + "customersv2/update_driver_password";
	public static final String driver_smscode = APP_SERVER_URL + "customersv2/driver_smscode";
	public static final String feedback=APP_SERVER_URL+"drivers/feedback";
	public static final String getmy_crown=APP_SERVER_URL+"drivers/get_my_crown";
	public static final String cancelorder=APP_SERVER_URL+"orders/driver_cancel_order";
	public static final String getUserData = APP_SERVER_URL + "customersv2/getUserData";
	public static final String readannoucement = APP_SERVER_URL + "customersv2/read_annoucement";
	public static final String get_common_question = APP_SERVER_URL+"customersv2/get_common_question";
	public static final String refused=APP_SERVER_URL+"orders/refused";

	/**
	 * drivers/ and orders/ paths are mixed freely with the customers prefixes, so the prefix
	 * cannot be inferred from a field's position in the class.
	 */
	public static final String assign_sim = APP_SERVER_URL + "drivers/assign_sim";
	public static final String freshundoneorder = APP_SERVER_URL + "orders/fresh_undone_order";

	public static final String login = APP_SERVER_URL+"customersv2/login";
	public static final String reset_driver_password = APP_SERVER_URL+"customersv2/reset_driver_password";
	
	public static final String update_driver_password_account = APP_SERVER_URL+"customersv2/update_driver_password_account";
	/**
	 * These customersv1 paths and endOrder sit under a different prefix from most customersv2
	 * driver calls; moving one to the other prefix changes the server route it reaches.
	 */
	public static final String createorder =APP_SERVER_URL+"customersv1/driver_create";
	public static final String submitorder =APP_SERVER_URL+"customersv1/submitOrder";
	public static final String startorder =APP_SERVER_URL+"customersv1/start_order";
	public static final String endOrder =APP_SERVER_URL+"customersv1/endOrder";
	public static final String uploadtracefile=APP_SERVER_URL+"orders/upload_trace_file";
	public static final String uploadworkpic=APP_SERVER_URL+"drivers/upload_work_pic";
	public static final String complain =APP_SERVER_URL+"drivers/complain";
	public static final String upload_log_file=APP_SERVER_URL+"orders/upload_log_file";
	public static final String start_on_site_waiting=APP_SERVER_URL+"customersv1/start_on_site_waiting";
	public static final String my_commissions=APP_SERVER_URL+"drivers/my_commissions";
	public static final String not_start_orders=APP_SERVER_URL+"orders/my_not_start_orders";
	public static final String driver_withdraw=APP_SERVER_URL+"customersv2/driver_withdraw";
	public static final String get_order_by_id=APP_SERVER_URL+"customersv2/get_order_by_id";
	public static final String getmy_income=APP_SERVER_URL+"drivers/my_income";
	public static final String getmy_comments=APP_SERVER_URL+"drivers/my_comments";
	public static final String get_route_line=APP_SERVER_URL+"customersv2/get_route_line";
	public static final String usemy_crown=APP_SERVER_URL+"drivers/use_my_crown";
	public static final String driver_exchange_order=APP_SERVER_URL + "customersv2/driver_exchange_order";
	public static final String get_deiver_instructions=APP_SERVER_URL + "customersv2/get_deiver_instructions";
	public static final String get_withdraw_transactions=APP_SERVER_URL+"customersv2/get_withdraw_transactions";
	public static final String verifycoupon=APP_SERVER_URL+"drivers/verify_coupon";
	/**
	 * The field name getunionpays does not match its path, which is "customersv1/driver_charge";
	 * callers must use the name exactly as spelled here.
	 */
	public static final String getunionpays=APP_SERVER_URL + "customersv1/driver_charge";
	public static final String getundoneOrder=APP_SERVER_URL + "customersv1/my_undone_orders";
	public static final String my_recharges=APP_SERVER_URL + "drivers/my_recharges";
	public static final String get_charge_transactions=APP_SERVER_URL + "customersv2/get_charge_transactions";

}
