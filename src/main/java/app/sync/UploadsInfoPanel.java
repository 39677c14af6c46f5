/*
 * Builds an HTML fragment titled "Uploads" showing the current channel transfer and each pending
 * router transfer, with rates.
 */
package app.sync;

import java.util.Iterator;
import java.util.Set;

public class UploadsInfoPanel extends InfoPanel {

   private FileSystemService manager;

   public UploadsInfoPanel(FileSystemService manager) {
      super("Uploads");
      this.manager = manager;
   }

   public String getContent() {
      String out = "";

      ChannelSet channels = manager.getChannels();
      DownloadState2 current = channels.getCurrent();
      // When there is no current transfer, this line is left out entirely.
      if (current != null)
         out += "<strong>Current upload:</strong> " + current + ", " + current.getRate();

      Set pending = manager.getRouter().getPending();
      out += "<strong>Pending Uploads:</strong> ";
      // An empty pending set prints 0 instead of a list.
      if (pending.size() > 0) {
         out += "<ul>";

         for (Iterator i = pending.iterator(); i.hasNext();) {
            DownloadState2 item = (DownloadState2)i.next();
            out += "<li>" + item + ", " + item.getRate() + "</li>";
         }
         out += "</ul>";

      } else
         out += "0";

      return out;
   }

}
