/*
 * Runs one socket client on its own thread. The thread reads newline-delimited lines and sends
 * touch commands straight to CoreService.dispatchTouch. It posts every other line to
 * CoreService.handler as an {clientId, line} pair. Replies go out through sendLine. Reads, writes
 * and teardown share one lock that guards lastActivityTime, the writer and cleanup. Teardown
 * removes the client from CoreService.clients and runs at most once, whether the loop ends, a send
 * fails or setup fails.
 */
package app.launcher;

import android.os.Message;

import com.xy.launcher.CoreService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class ClientSocketHandler extends Thread {
   public final String clientId;
   public volatile boolean closed = false;
   public BufferedReader reader;
   public PrintWriter writer;
   public final Socket socket;
   public long lastActivityTime;
   public final Object lock = new Object();

   public ClientSocketHandler(Socket socket, String clientId) {
      this.socket = socket;
      this.clientId = clientId;
      this.lastActivityTime = System.currentTimeMillis();

      try {
         // Each read wakes after 90 s of silence so the loop can check idle time. The 120 s cutoff
         // below is only crossed on the second silent timeout, at about 180 s.
         socket.setSoTimeout(90000);
         this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
         this.writer = new PrintWriter(socket.getOutputStream(), true);
      } catch (IOException e) {
         FileLogger.error("CoreService", "Client handler initialization error: " + e.getMessage());
         // If setup fails, reader may stay null, which makes run close again and return at once.
         this.closeSafely();
      }

   }

   @Override
   public final void run() {
      if(this.reader == null) {
         this.closeSafely();
         return;
      }

      try {
         while(!this.closed) {
            BufferedReader reader = this.reader;
            if(reader == null) {
               return;
            }

            String line;
            try {
               line = reader.readLine();
               if(line == null) {
                  return;
               }
            } catch (SocketTimeoutException e) {
               // A timeout is not an error: the loop continues unless the time since the last line
               // exceeds 120000 ms. For example, 90000 ms idle continues and 180000 ms idle ends
               // the loop.
               long idle;
               synchronized(this.lock) {
                  idle = System.currentTimeMillis() - this.lastActivityTime;
               }

               if(idle > 120000L) {
                  FileLogger.warn("CoreService", "Client " + this.clientId + " timed out (no data for " + idle + "ms)");
                  return;
               }
               continue;
            }

            // Any received line, handled or not, resets the idle clock the timeout branch
            // measures.
            synchronized(this.lock) {
               this.lastActivityTime = System.currentTimeMillis();
            }

            // touch commands are dispatched directly, everything else goes through the service handler
            if(!line.startsWith("{\"command\":\"injectTouch\"") && !line.startsWith("{\"command\":\"touch\"")) {
               // The pair is clientId first and the raw line second, so the handler can route a
               // reply back to this client.
               Message message = CoreService.handler.obtainMessage();
               message.obj = new Object[]{this.clientId, line};
               CoreService.handler.sendMessage(message);
               continue;
            }

            CoreService.dispatchTouch(line);
         }
      } catch (IOException e) {
         FileLogger.error("CoreService", "Client communication error: " + e.getMessage());
      } finally {
         this.closeSafely();
      }
   }

   /**
    * cleanup does no locking of its own, so callers from other threads go through here to
    * serialize with sendLine.
    */
   public final void closeSafely() {
      synchronized(this.lock) {
         this.cleanup();
      }
   }

   public final void cleanup() {
      // closed is set before any closing, so a second call, or a send failing during teardown,
      // becomes a no-op.
      if(!this.closed) {
         this.closed = true;

         try {
            CoreService.clients.remove(this.clientId);
            if(this.reader != null) {
               try {
                  this.reader.close();
               } catch (Exception ignored) {
               }
            }

            if(this.writer != null) {
               try {
                  this.writer.close();
               } catch (Exception ignored) {
               }
            }

            if(this.socket != null) {
               try {
                  this.socket.close();
               } catch (Exception ignored) {
               }
            }

            // Nulling the streams makes the run loop and sendLine's checks treat this client as
            // gone.
            this.reader = null;
            this.writer = null;
         } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("Cleanup error: "), "CoreService");
         }
      }

   }

   public final void sendLine(String line) {
      // The unlocked check skips the lock for already-closed clients. The check is repeated under
      // the lock because cleanup may have run in between.
      if(this.writer != null && this.socket != null && !this.socket.isClosed()) {
         synchronized(this.lock) {
            if(this.writer != null && this.socket != null && !this.socket.isClosed()) {
               try {
                  this.writer.println(line);
                  // PrintWriter swallows IOExceptions, so checkError is the only sign that the
                  // line did not reach the socket. A failure tears down the client while the lock
                  // is still held.
                  boolean failed = this.writer.checkError();
                  if(failed) {
                     FileLogger.warn("CoreService", "PrintWriter error for client " + this.clientId);
                     this.cleanup();
                  }
               } catch (Throwable e) {
                  FileLogger.error("CoreService", "Error sending to client " + this.clientId + ": " + e.getMessage());
                  this.cleanup();
               }
            }

         }
      }
   }
}
