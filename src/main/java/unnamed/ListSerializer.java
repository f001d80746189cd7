/*
 * Checks that the current node is a list element, then parses each of its children into its own
 * ListWriter and attaches them in document order.
 */
package unnamed;

import databaseitem.xml.DOMDocumentException;

public class ListSerializer extends MarkupNode {

   /**
    * Performs the parsing of the list items.
    */
   public void parse( XmlNodeNavigator navigator , TagReplacer customReplacer ) throws DOMDocumentException {

      navigator.expectName( "list" );

      // If enterChild returns false the list is empty, so the loop never runs and no ListWriter is
      // added.
      boolean hasChild = navigator.enterChild();
      while ( hasChild ) {
         ListWriter writer = new ListWriter();
         writer.parse( navigator , customReplacer );
         this.addChild( writer );
         hasChild = navigator.enterNextSibling();
      }
      navigator.exit();
   }
}
