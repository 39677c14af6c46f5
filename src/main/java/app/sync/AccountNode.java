package app.sync;

public class AccountNode {
}
