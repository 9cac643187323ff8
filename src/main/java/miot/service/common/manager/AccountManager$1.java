package miot.service.common.manager;

/**
 * Background task that replaces the in-memory account with the stored one.
 */
class AccountManager$1 implements Runnable {
    
    final AccountManager manager;

    AccountManager$1(AccountManager manager) {
        this.manager = manager;
    }

    public void run() {
        this.manager.people = this.manager.store.loadPeople();
    }
}
