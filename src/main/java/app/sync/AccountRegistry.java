package app.sync;

public class AccountRegistry {
}
