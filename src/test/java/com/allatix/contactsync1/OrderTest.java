package com.allatix.contactsync1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.EcommerceServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * The email in its stored form; one test types it in mixed case and expects this lower-case
	 * form in Prefs and on the server.
	 */
	private static final String EMAIL = "buyer@example.com";
	private EcommerceServer service;
	private Application app;
	private Prefs prefs;

	@Before
	public void start() throws Exception {
		service = new EcommerceServer();
		app = RuntimeEnvironment.getApplication();
		pointTheAppAtTheStandIn();
	}

	/**
	 * The Prefs must be saved, because the activities and the service build their own Prefs and
	 * read the web service URL from storage. The reinstall test calls this again after wiping the
	 * preferences.
	 */
	private void pointTheAppAtTheStandIn() {
		prefs = new Prefs(app);
		prefs.setWebService(service.url());
		prefs.save();
	}

	@After
	public void stop() {
		service.stop();
	}

	/**
	 * Each submit puts text into the single input field and presses Submit; valid input moves
	 * OrderFull to its next step.
	 */
	private static void submit(OrderFull order, String input) {
		((EditText) order.findViewById(R.id.editUserInput)).setText(input);
		order.findViewById(R.id.buttonSubmit).performClick();
	}

	private static String prompt(OrderFull order) {
		return ((TextView) order.findViewById(R.id.promptText)).getText().toString();
	}

	/** Orders the full edition screen by screen, up to the captcha commit. */
	private OrderFull order(String email) {
		// Any address typed here has to normalize to EMAIL, since the confirmation prompt is
		// compared with EMAIL.
		OrderFull order = Robolectric.buildActivity(OrderFull.class).setup().get();
		submit(order, email);
		assertEquals(EMAIL + " " + app.getString(R.string.orderPrompt2), prompt(order));
		// An empty submit confirms the email shown in the prompt.
		submit(order, "");
		assertEquals(app.getString(R.string.orderPrompt3), prompt(order));
		submit(order, "secret1");
		submit(order, "pet name");
		submit(order, "rex");
		assertEquals(app.getString(R.string.orderPrompt6), prompt(order));
		submit(order, "4111111111111111");
		submit(order, "0829");
		assertEquals(app.getString(R.string.orderPrompt8), prompt(order));
		submit(order, "Saturn");
		return order;
	}

	private ContactSyncMain startMain() {
		return Robolectric.buildActivity(ContactSyncMain.class).setup().get();
	}

	@Test
	public void orderFromEmailToCaptchaCommitPutsPaymentInProcess() {
		OrderFull order = order("Buyer@Example.com");

		assertTrue(order.isFinishing());
		assertEquals(DefinedConstant.APP_MODE_ECINPROCESS, prefs.getEcAppMode());
		assertEquals(EMAIL, prefs.getEcEmailAddress());
		EcommerceServer.Account account = service.account(EMAIL);
		assertEquals("process", account.payment);
		assertEquals("secret1", account.password);
		assertEquals("pet name", account.question);
		assertEquals("299", account.amount);
		assertEquals("2", account.versionCode); // the manifest's
	}

	@Test
	public void wrongEntryShowsItsErrorAndStaysAtItsStep() {
		// m_iModeStep counts in tens: 10 is the email step, 60 the card number, 70 the expiry and
		// 80 the captcha. A rejected entry leaves the step unchanged.
		OrderFull order = Robolectric.buildActivity(OrderFull.class).setup().get();
		submit(order, "buyer.example.com");
		assertEquals(app.getString(R.string.orderError1), ShadowToast.getTextOfLatestToast());
		assertEquals(10, order.m_iModeStep);
		// By the third wrong email, the error message is also found in an alert dialog.
		submit(order, "buyer.example.com");
		submit(order, "buyer.example.com");
		assertEquals(app.getString(R.string.orderError1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		submit(order, EMAIL);
		submit(order, "");
		submit(order, "secret1");
		submit(order, "pet name");
		submit(order, "rex");
		// Fifteen digits are rejected at step 60.
		submit(order, "411111111111111");
		assertEquals(app.getString(R.string.orderCCNumberError), ShadowToast.getTextOfLatestToast());
		assertEquals(60, order.m_iModeStep);
		submit(order, "4111111111111111");
		// 2829 is rejected at step 70 and 1229 accepted.
		submit(order, "2829");
		assertEquals(app.getString(R.string.orderCCExpiryError), ShadowToast.getTextOfLatestToast());
		assertEquals(70, order.m_iModeStep);
		submit(order, "1229");
		submit(order, "planet");
		assertEquals(app.getString(R.string.orderCaptaError), ShadowToast.getTextOfLatestToast());
		assertEquals(80, order.m_iModeStep);
		// No failed step reached the server, so the account's payment is still none.
		assertEquals("none", service.account(EMAIL).payment);
	}

	@Test
	public void helpShowsTheStepsHelpAndPreviousGoesBackAStep() {
		OrderFull order = Robolectric.buildActivity(OrderFull.class).setup().get();
		// Help shows the text for the current step, and Previous steps back one: after the email
		// is confirmed, help shows the third text and Previous returns to the confirmation prompt.
		order.findViewById(R.id.buttonHelp).performClick();
		assertEquals(app.getString(R.string.orderHelp1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		submit(order, EMAIL);
		submit(order, "");
		order.findViewById(R.id.buttonHelp).performClick();
		assertEquals(app.getString(R.string.orderHelp3), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		order.findViewById(R.id.buttonPrevious).performClick();
		assertEquals(EMAIL + " " + app.getString(R.string.orderPrompt2), prompt(order));
	}

	@Test
	public void checkAtStartFollowsThePayment() {
		// The first start of ContactSyncMain after an order starts EcommerceCheckOnPayment and
		// records the checking step. By the second start the server has logged a cr check and the
		// mode is still in process. Once the server reports paid, the next start switches to full,
		// stores the serial and hides the ad.
		order(EMAIL);
		startMain();
		assertEquals(EcommerceCheckOnPayment.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(DefinedConstant.MODE_STEP_ECCHECKING, prefs.getEcAppModeStep());

		startMain();
		assertEquals("cr " + EMAIL, service.checks.get(0));
		assertEquals(DefinedConstant.APP_MODE_ECINPROCESS, prefs.getEcAppMode());

		service.setPaid(EMAIL);
		ContactSyncMain main = startMain();
		assertEquals(DefinedConstant.APP_MODE_FULL, prefs.getEcAppMode());
		assertEquals(service.account(EMAIL).serial, prefs.getEcSerialNum());
		assertEquals(android.view.View.GONE, main.findViewById(R.id.ad).getVisibility());
	}

	@Test
	public void checkAtStartGoesBackToLiteAfterAPaymentError() {
		order(EMAIL);
		startMain();
		// A payment error reported at the next start puts the app back in lite mode and shows the
		// payment error in an alert.
		service.setPaymentError(EMAIL);
		startMain();
		assertEquals(DefinedConstant.APP_MODE_LITE, prefs.getEcAppMode());
		assertEquals(app.getString(R.string.orderPaymentError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Wakes the service's worker from its 5 minute wait and lets it make one check. */
	private static void wake(EcommerceCheckOnPayment worker, EcommerceServer service) throws InterruptedException {
		// Interrupts the worker thread, then waits up to about five seconds until the server has
		// logged a new check and the thread is no longer runnable. It asserts that exactly one
		// check was made.
		int checks = service.checks.size();
		worker.thrDaemon.interrupt();
		for (int i = 0; i < 500 && (service.checks.size() == checks || worker.thrDaemon.getState() == Thread.State.RUNNABLE); i++) {
			Thread.sleep(10);
		}
		assertEquals(checks + 1, service.checks.size());
	}

	/**
	 * The service posts its notification under one id, and the icon tells the state: asecproc in
	 * process, asecgood paid, asecfail payment error.
	 */
	private Notification lastNotification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(R.id.app_notification_id);
	}

	@Test
	public void serviceChecksUntilPaid() throws Exception {
		order(EMAIL);
		// create() runs the service's onCreate, which here starts the worker thread and posts the
		// in-process notification.
		ServiceController<EcommerceCheckOnPayment> controller = Robolectric.buildService(EcommerceCheckOnPayment.class).create();
		EcommerceCheckOnPayment worker = controller.get();
		assertEquals(R.drawable.asecproc, lastNotification().icon);

		wake(worker, service);
		assertEquals(DefinedConstant.APP_MODE_ECINPROCESS, prefs.getEcAppMode());
		// While payment is still in process, the worker stays in its loop with iRunning at 1.
		assertEquals(1, worker.iRunning);

		service.setPaid(EMAIL);
		wake(worker, service);
		// Once paid, the worker ends, so the join returns before the prefs and the notification
		// are checked.
		worker.thrDaemon.join(5000);
		assertEquals(DefinedConstant.APP_MODE_FULL, prefs.getEcAppMode());
		assertEquals(service.account(EMAIL).serial, prefs.getEcSerialNum());
		assertEquals(R.drawable.asecgood, lastNotification().icon);
		controller.destroy();
	}

	@Test
	public void serviceGoesBackToLiteAfterAPaymentError() throws Exception {
		order(EMAIL);
		ServiceController<EcommerceCheckOnPayment> controller = Robolectric.buildService(EcommerceCheckOnPayment.class).create();
		service.setPaymentError(EMAIL);
		wake(controller.get(), service);
		controller.get().thrDaemon.join(5000);
		assertEquals(DefinedConstant.APP_MODE_LITE, prefs.getEcAppMode());
		assertEquals(R.drawable.asecfail, lastNotification().icon);
		assertEquals(app.getString(R.string.orderPaymentError), lastNotification().tickerText.toString());
		controller.destroy();
	}

	@Test
	public void reinstallAfterPaymentRestoresTheFullEdition() {
		order(EMAIL);
		service.setPaid(EMAIL);
		app.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE).edit().clear().commit(); // a new install
		pointTheAppAtTheStandIn();

		OrderFull order = Robolectric.buildActivity(OrderFull.class).setup().get();
		submit(order, EMAIL);
		// On a fresh install, an email whose account is already paid jumps to step 1010 and
		// relabels Submit. Password, question and answer prompts follow, and a correct answer
		// restores full mode and the server's serial.
		assertEquals(1010, order.m_iModeStep);
		assertEquals(app.getString(R.string.btnReinstall), ((TextView) order.findViewById(R.id.buttonSubmit)).getText().toString());
		submit(order, "");
		assertEquals(app.getString(R.string.reinstallPassword), prompt(order));
		submit(order, "secret1");
		assertEquals(app.getString(R.string.reinstallSecQ), prompt(order));
		submit(order, "pet name");
		assertEquals(app.getString(R.string.reinstallSecA), prompt(order));
		submit(order, "rex");
		assertEquals(DefinedConstant.APP_MODE_FULL, prefs.getEcAppMode());
		assertEquals(service.account(EMAIL).serial, prefs.getEcSerialNum());
	}

	@Test
	public void getReceiptInTheFullEditionAsksTheService() {
		order(EMAIL);
		startMain();
		service.setPaid(EMAIL);
		startMain();
		PrefScreen settings = Robolectric.buildActivity(PrefScreen.class).setup().get();
		settings.findViewById(R.id.buttonGetReceipt).performClick();
		assertEquals("rc " + EMAIL, service.checks.get(service.checks.size() - 1));
	}
}
