/*
 * Sorts contact lists with ContactComparator and removes, in place, the contacts that do not match
 * a search term.
 */
package com.lanrilor.chat.util;

import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact;

import java.util.ArrayList;
import java.util.Collections;

public final class ContactListUtil
{
   public static void sortContacts(ArrayList<OptionalSourceContact> contactList)
   {
      try
      {
         // Any exception thrown while sorting, such as a ClassCastException or
         // NullPointerException from the comparator, is caught and printed instead of reaching the
         // caller.
         Collections.sort(contactList, new ContactComparator());
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * A null searchTerm removes nothing. Otherwise a contact stays if "first last" in lowercase
    * starts with the term as given, or its lowercase last name starts with the trimmed term. For
    * example, "Ann Lee" with "lee" stays through the last-name test.
    */
   public static void filterContacts(ArrayList<OptionalSourceContact> contactList, String searchTerm)
   {
      // The matches are collected first and removed after the loop, because removing from
      // contactList inside its for-each would throw ConcurrentModificationException.
      ArrayList<OptionalSourceContact> removes = new ArrayList<OptionalSourceContact>();

      for(OptionalSourceContact optionalContact : contactList)
      {
         if(searchTerm != null)
         {
            String firstName = optionalContact.contact.firstName.toLowerCase();
            String lastName = optionalContact.contact.lastName.toLowerCase();

            if (!(firstName + " " + lastName).startsWith(searchTerm) && !lastName.startsWith(searchTerm.trim()))
            {
               removes.add(optionalContact);
            }
         }
      }

      for(OptionalSourceContact removable : removes)
      {
         contactList.remove(removable);
      }
   }
}
