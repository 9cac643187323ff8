package miot.service.common.manager;

/**
 * Background task that persists the account current at run time.
 */
class AccountManager$2 implements Runnable {

	final AccountManager manager;

	AccountManager$2(AccountManager manager) {
		this.manager = manager;
	}

	public void run() {
		this.manager.store.savePeople(this.manager.people);
	}
}
