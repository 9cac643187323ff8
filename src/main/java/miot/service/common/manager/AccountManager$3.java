package miot.service.common.manager;

/**
 * Background task that clears the stored account.
 */
class AccountManager$3 implements Runnable {

	final AccountManager manager;

	AccountManager$3(AccountManager manager) {
		this.manager = manager;
	}

	public void run() {
		this.manager.store.clearPeople();
	}
}
