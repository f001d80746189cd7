package unnamed;

import databaseitem.xml.DOMDocumentException;

/**
 * Reads an "array" element of a slide: its "column" elements (the layout of
 * each cell of a row, TableColumn) and its "cell" elements (CellXmlSerializer),
 * in document order.
 */
public class ArrayNode extends MarkupNode {

   public void parse( XmlNodeNavigator navigator , TagReplacer customReplacer ) throws DOMDocumentException {

      navigator.expectName( "array" );

      boolean hasChild = navigator.enterChild();
      while ( hasChild ) {
         MarkupNode child;
         if ( navigator.getCurrentName().equals( "column" ) )
            child = new TableColumn();
         else
            child = new CellXmlSerializer();
         child.parse( navigator , customReplacer );
         this.addChild( child );
         hasChild = navigator.enterNextSibling();
      }
      navigator.exit();
   }
}
