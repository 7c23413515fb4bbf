/*
 * Groups entries by startTime. The server list holds Server rows, each with a startTime and its
 * own list of Game rows carrying gid, gamename, servername and pic1.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class ServiceListResult {
    private List<Server> server;

    public List<Server> getServer() {
        return server;
    }

    public static class Server {
        private String startTime;
        private List<Game> game;

        public String getStartTime() {
            return startTime;
        }

        public List<Game> getGame() {
            return game;
        }

        /**
         * Game is nested inside Server, so each Server's game list is read separately and may be
         * null for one Server and set for another.
         */
        public static class Game {
            private String gid;
            private String gamename;
            private String servername;
            private String pic1;

            public String getGid() {
                return gid;
            }

            public String getGamename() {
                return gamename;
            }

            public String getServername() {
                return servername;
            }

            public String getPic1() {
                return pic1;
            }
        }
    }
}
