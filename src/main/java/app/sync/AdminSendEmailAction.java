/*
 * Builds two e-mail actions addressed to the owner of the selected items' container, for one of
 * three AdminEmailType reasons. configure must run first, because it sets the label and the type
 * that every later step switches on. createActions gathers the recipient from the first entry's
 * container, then builds a subject and a body with the English text before the German. It wraps
 * them in one MailtoAction that opens the mail program and one that sends through the server.
 */
package app.sync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AdminSendEmailAction extends SelectionAction {
	private AdminEmailType emailType;

	/**
	 * typeName runs before anything is stored, so a null type makes its switch throw
	 * NullPointerException and leaves the action unconfigured.
	 */
	public SelectionAction configure(ActionHost actionHost, ActionContext actionContext, AdminEmailType emailType) {
		super.configure(actionHost, typeName(emailType), actionContext);
		this.emailType=emailType;
		return this;
	}

	private static String typeName(AdminEmailType emailType) {
		// An enum value without a case here falls to the default and throws, so a new
		// AdminEmailType needs a matching case here, in subjectLine and in buildLocalizedBody.
		switch (emailType) {
			case NOT_FAMILY_FRIENDLY: return "Not family friendly";
			case INAPPROPRIATE: return "Inappropriate";
			case COPYRIGHT_INFRINGING: return "Copyright";
			default: throw new RuntimeException("unknown admin e-mail type "+emailType);
		}
	}

	private static String subjectLine(AdminEmailType emailType) {
		// Joins the English and German translations of the same key with " / ", so English text A
		// and German text B give "A / B".
		switch (emailType) {
			case NOT_FAMILY_FRIENDLY: return Messages3.translateForLocale("AdminSendEmailAction.subject.NOT_FAMILY_FRIENDLY", Locale.ENGLISH) + " / " + Messages3.translateForLocale("AdminSendEmailAction.subject.NOT_FAMILY_FRIENDLY", Locale.GERMAN);
			case INAPPROPRIATE: return Messages3.translateForLocale("AdminSendEmailAction.subject.INAPPROPRIATE", Locale.ENGLISH) + " / " + Messages3.translateForLocale("AdminSendEmailAction.subject.INAPPROPRIATE", Locale.GERMAN);
			case COPYRIGHT_INFRINGING: return Messages3.translateForLocale("AdminSendEmailAction.subject.COPYRIGHT_INFRINGING", Locale.ENGLISH) + " / " + Messages3.translateForLocale("AdminSendEmailAction.subject.COPYRIGHT_INFRINGING", Locale.GERMAN);
			default: throw new RuntimeException("unknown admin e-mail type "+emailType);
		}
	}

	private static String joinItemNames(Selection selection) {
		// Quotes each item name and separates them with commas: items a and b give 'a', 'b', and
		// no items give an empty string.
		StringBuilder itemList=new StringBuilder();
		for (AbstractFileView child : selection.getItems()) {
			if (itemList.length()>0) {
				itemList.append(", ");
			}
			itemList.append("'"+child.getName()+"'");
		}
		return itemList.toString();
	}

	// walks up through the account ancestors and returns the name of the first primary one
	private static String findSharedAncestorName(Selection selection) throws ItemException {
		NodeContent selectedItem=selection.getNode();
		// The walk stops at the first parent that is null or not an AccountNode, so primary
		// accounts above a non-account node are never reached; null is returned when nothing
		// qualifies.
		for (NodeContent parent=selectedItem.getParent(); parent!=null && parent instanceof AccountNode; parent=parent.getParent()) {
			if (((AccountNode)parent).isPrimary()) {
				return "'"+parent.getNameString()+"'";
			}
		}
		return null;
	}

	/**
	 * ItemException, IOException and InvalidSignatureException all yield an empty list, so callers
	 * get no mail actions rather than an exception.
	 */
	@Override
	public List<ItemAction> createActions() {
		try {
			Selection sel=getSelection();
			// Only the first entry's container supplies both the recipient and the display name
			// used in the salutation.
			Container container=sel.getEntries()[0].getContainer();
			container.waitFor(3000);
			String recipientAddress=getServices().getLinkBuilder().buildLink(container.getOwner().getIdentifier());
			String subjectLine="[Lanladex] "+subjectLine(emailType);

			String bodyText=buildBilingualBody(emailType, container.getDisplayName(), joinItemNames(sel), findSharedAncestorName(sel));
			List<ItemAction> list=new ArrayList<ItemAction>();
			// Both actions share the same recipient, subject and body. Per MailtoAction.configure,
			// false opens the mail program with a mailto link and true sends through the server.
			list.add(new MailtoAction().configure(getActionHost(), getActionContext(), recipientAddress, subjectLine, bodyText, false));
			list.add(new MailtoAction().configure(getActionHost(), getActionContext(), recipientAddress, subjectLine, bodyText, true));
			return list;
		} catch (ItemException e) {
			return Collections.emptyList();
		} catch (InterruptedException e) {
			// Restores the interrupt flag, which was cleared when the exception was thrown, so
			// code further up can still see the interruption.
			Thread.currentThread().interrupt();
			return Collections.emptyList();
		} catch (IOException e) {
			return Collections.emptyList();
		} catch (InvalidSignatureException e) {
			return Collections.emptyList();
		}
	}

	@Override
	protected boolean hasSelection() {
		return !getSelection().isEmpty();
	}

	private static String buildBilingualBody(AdminEmailType emailType, String displayName, String itemList, String workspaceName) {
		StringBuilder body=new StringBuilder();
		body.append(buildLocalizedBody(emailType, displayName, itemList, workspaceName, Locale.ENGLISH));
		// Four line breaks leave three blank lines between the English and the German versions.
		body.append("\n\n\n\n");
		body.append(buildLocalizedBody(emailType, displayName, itemList, workspaceName, Locale.GERMAN));
		return body.toString();
	}

	/**
	 * Assembles the salutation, a blank line, the type-specific paragraph filled with the item
	 * list and workspace name, a blank line and the valediction, all translated for the locale;
	 * workspaceName is null when no primary ancestor was found.
	 */
	private static String buildLocalizedBody(AdminEmailType emailType, String displayName, String itemList, String workspaceName, Locale locale) {
		StringBuilder body=new StringBuilder();
		body.append(Messages3.translateWithParams("AdminSendEmailAction.body.salutation", locale, displayName));
		body.append("\n\n");
		switch (emailType) {
			case NOT_FAMILY_FRIENDLY:
				body.append(Messages3.translateWithParams("AdminSendEmailAction.body.NOT_FAMILY_FRIENDLY", locale, itemList, workspaceName));
				break;
			case INAPPROPRIATE:
				body.append(Messages3.translateWithParams("AdminSendEmailAction.body.INAPPROPRIATE", locale, itemList, workspaceName));
				break;
			case COPYRIGHT_INFRINGING:
				body.append(Messages3.translateWithParams("AdminSendEmailAction.body.COPYRIGHT_INFRINGING", locale, itemList, workspaceName));
				break;
			default: throw new RuntimeException("unknown admin e-mail type "+emailType);
		}
		body.append("\n\n");
		body.append(Messages3.translateForLocale("AdminSendEmailAction.body.valediction", locale));
		return body.toString();
	}
}
