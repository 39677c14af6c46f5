/*
 * Migrates one named company entry so that it has a real element, then links that element to the
 * root folder and to each given admin group. perform looks the name up in the store's name index;
 * an unresolved entry leads to a confirmation, a prompt for a possibly new name, an optional
 * rename through the migration task and creation of the element, and only then does linking start.
 * Dialogs go through the main window and the rename is awaited, so a run is synchronous.
 * Cancelling a dialog ends the run with only a log entry, before any rename or creation.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompanyMigration {

   private static final Logger log = LoggerFactory.getLogger(CompanyMigration.class);

   private final MigrationTask migrator;
   private final RootFolder context;
   private final CompanyName companyName;
   private final Session2 session;
   private final ChildKey[] groups;


   public CompanyMigration(CompanyName companyName, Session2 session, ChildKey[] groups, RootFolder context, MigrationTask migrator) {
      this.companyName = companyName;
      this.session = session;
      this.context = context;
      this.groups = groups;
      this.migrator = migrator;
   }

   private AccountRegistry getStore() {
      return context.getStore();
   }

   public void perform() {
      try {
         // The lookup has three outcomes: null (no entry, ruled out by the assert),
         // ChildKey.UNRESOLVED (an entry without an element, which starts the migration) or a key
         // that is used as is.
         ChildKey companyKey = findElementByName(companyName);
         assert companyKey != null : "no entry found in name index for company " + companyName;

         if(ChildKey.UNRESOLVED.equals(companyKey)) {
            final CompanyName newName = confirmMigration(companyName);

            // The comparison ignores case, so changing only letter case, e.g. "alpha" to "Alpha",
            // skips the rename and the element is created under the new spelling.
            if(!newName.getName().equalsIgnoreCase(companyName.getName())) {
               renameCompany(companyName, newName);

               // After a rename the old name must have no entry at all, and the new name must be
               // an unresolved entry for the creation below.
               assert findElementByName(companyName) == null;
            }

            assert ChildKey.UNRESOLVED.equals(findElementByName(newName));

            companyKey = createCompanyElement(newName);
         }

         // attach the company to the root if it is not attached yet
         if(!context.getAttachedKeys().contains(companyKey)) {
            log.info("attaching company " + companyKey + " to root'...");

            // The contains check and the attach are separate steps, so an attach made in between
            // is only logged by the catch instead of stopping the run.
            try {
               context.attach(companyKey);
            }
            catch(AlreadyAttachedException e) {
               log.info("company " + companyKey + " has already been attached.");
            }
         }

         // Groups are linked even when the element already existed; each link tolerates being
         // present, so a second run only adds what is missing.
         attachGroups(companyKey);
      }
      catch(CancelException e) {
         log.info("user aborted migration for '" + companyName + "'");
      }
   }

   /**
    * Waits for the migration task to finish the rename. Every checked failure is rethrown
    * unchecked; perform catches only CancelException, so the run stops before the element is
    * created.
    */
   private void renameCompany(CompanyName oldName, CompanyName newName) {
      try {
         VoidFutureList result = new VoidFutureList();
         migrator.rename(result, oldName, newName, session);
         result.awaitResult();
      }
      catch(ConversionAbort e) {
         throw new RuntimeException(e);
      }
      catch(NonExistingCompanyException e) {
         throw new RuntimeException("should not occur", e);
      }
      catch(CompanyRenameException e) {
         throw new RuntimeException("should not occur", e);
      }
      catch(CompanyMigrationException e) {
         // the server refuses the migration: its reason is what the user is shown
         throw new RuntimeException(e.getReasonText(), e);
      }
      catch(BooleanCancel e) {
         throw new RuntimeException("should not occur", e);
      }
      catch(IndexException e) {
         throw new RuntimeException("should not occur", e);
      }
   }

   /**
    * Shows the input prefilled with the current name; each invalid or taken answer leads to a
    * recursive call with the reason in front of the message (prefix).
    */
   private CompanyName promptNewName(CompanyName companyName, String prefix) throws CancelException {
      String msg = Messages3.getString("CompanyMigration.renameQuestion");
      msg += "\n\n" + Messages3.getString("CompanyMigration.nameRequirements", 3);
      msg += "\n\n" + Messages3.getString("CompanyMigration.nameWarning");

      if(prefix != null) msg = prefix + "\n\n" + msg;

      String newNameStr = AppHost.getMainWindow().showInput(null, Messages3.getString("CompanyMigration.title"),
        msg, companyName.getName());

      try {
         CompanyName newName = new CompanyName(newNameStr);
         // The unchanged name skips the index check, since its own unresolved entry would
         // otherwise count as taken.
         if(newName.equals(companyName)) return newName;

         // check uniqueness
         {
            // Only a name with no index entry at all is free; an unresolved entry counts as taken.
            if(findElementByName(newName) == null) {
               return newName;
            }
            else {
               return promptNewName(companyName, Messages3.getString("CompanyMigration.nameTaken", newNameStr));
            }
         }
      }
      catch(CopyException e) {
         // The CompanyName constructor signals invalid input with CopyException.
         return promptNewName(companyName, Messages3.getString("CompanyMigration.nameInvalid", newNameStr));
      }
   }

   private ChildKey findElementByName(CompanyName name) {
      return getStore().getNameIndex().lookup(name, false);
   }

   private CompanyName confirmMigration(CompanyName companyName) throws CancelException {
      boolean go = AppHost.getMainWindow().showConfirm(null, Messages3.getString("CompanyMigration.title"),
        Messages3.getString("CompanyMigration.proceedQuestion", companyName.getName()));

      if(go) return promptNewName(companyName, null);
      throw new CancelException();
   }

   /**
    * The new element is built on a freshly allocated key with the owner's content key; prepare
    * must come before commit, and the assert checks that commit left nothing pending.
    */
   private ChildKey createCompanyElement(CompanyName companyName) {
      log.info("creating new company element for '" + companyName + "'...");

      ChildKey newCompanyKey = AppRegistry.getInstance().newKey((byte) 15);
      ContentKey contentKey = context.getOwner().getSettings().getContentKey();

      CompanyCreator newCompany = new CompanyCreator(context.getStore().getNameIndex(),
        newCompanyKey, companyName, null, contentKey, true);

      newCompany.prepare();

      newCompany.commit();

      assert !newCompany.hasPendingChanges();

      return newCompanyKey;
   }

   /**
    * Loads the company and requests access once; per group, the group is added to the company and
    * the company is attached to the group with a commit per group. Each direction catches
    * AlreadyAttachedException on its own, so a half-linked group only gets the missing link.
    */
   private void attachGroups(ChildKey companyKey) {
      log.info("connecting groups ...");

      Company company = (Company) getStore().getElement(companyKey);
      company.requireAccess(3000);

      for(ChildKey groupKey : groups) {
         // attach group to company
         {
            log.info("attaching group " + groupKey + " to company " + company.getKey() + "'...");

            try {
               company.addGroupAdmin(groupKey);
            }
            catch(AlreadyAttachedException e) {
               log.info("group " + groupKey + " has already been attached to company " + company.getKey());
            }
         }

         // attach company to group
         {
            log.info("attaching company " + company.getKey() + " to group " + groupKey + "'...");

            AdminAccount group = (AdminAccount) getStore().getElement(groupKey);
            group.requireAccess(3000);

            try {
               group.attachCompany(company).commit();
            }
            catch(AlreadyAttachedException e) {
               log.info("company " + company.getKey() + " has already been attached to group " + groupKey);
            }
         }
      }
   }
}
