/*
 * Orders OptionalSourceContact objects so that contacts from Recent_Contacts come before all
 * others. Within the same group it orders them by the name "first last", ignoring case. Any other
 * object type makes the casts throw ClassCastException.
 */
package com.lanrilor.chat.util;

import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact;
import com.lanrilor.chat.database.content.Contact;

import java.util.Comparator;

final class ContactComparator implements Comparator<Object>
{
   @Override
   public final int compare(Object object1, Object object2)
   {
      OptionalSourceContact optionalContact1 = (OptionalSourceContact) object1;
      OptionalSourceContact optionalContact2 = (OptionalSourceContact) object2;
      OptionalSourceContact.Source optionalSource1 = optionalContact1.source;
      OptionalSourceContact.Source optionalSource2 = optionalContact2.source;
      int result;

      // Returns -1 or 1 only when exactly one side is from Recent_Contacts. When both are, or
      // neither is, the names decide.
      if (optionalSource1 == OptionalSourceContact.Source.Recent_Contacts && optionalSource2 != OptionalSourceContact.Source.Recent_Contacts)
      {
         result = -1;
      }
      else if (optionalSource1 != OptionalSourceContact.Source.Recent_Contacts && optionalSource2 == OptionalSourceContact.Source.Recent_Contacts)
      {
         result = 1;
      }
      else
      {
         Contact contact1 = optionalContact1.contact;
         Contact contact2 = optionalContact2.contact;
         // The names are lowercased, joined with a space and compared ignoring case. For example,
         // "Ann Lee" and "ann Brown" become "ann lee" and "ann brown", so Brown sorts first. A
         // null first or last name throws NullPointerException.
         String proposed1 = (contact1.firstName.toLowerCase() + " " + optionalContact1.contact.lastName.toLowerCase());
         String proposed2 = (contact2.firstName.toLowerCase() + " " + optionalContact2.contact.lastName.toLowerCase());

         result = proposed1.compareToIgnoreCase(proposed2);
      }

      return result;
   }
}
