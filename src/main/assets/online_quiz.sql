-- Database R.string.online_quiz_db_name ("online_quiz"; the same tables as ca_quiz.sql): created by ExternalDbOpenHelper on first open.
-- One statement per ';' at a line end.

CREATE TABLE current_affairs_list (id INTEGER PRIMARY KEY, server_id INTEGER, language TEXT, name TEXT, date TEXT,
  total_questions INTEGER DEFAULT 0, downloaded_questions INTEGER DEFAULT 0, completed_questions INTEGER DEFAULT 0,
  accuracy INTEGER DEFAULT 0, my_rank INTEGER DEFAULT 0, total_users INTEGER DEFAULT 0, attampted INTEGER DEFAULT 0,
  time_spent INTEGER DEFAULT 0, server_result_id INTEGER DEFAULT 0, url TEXT, list_type TEXT, last_sync TEXT,
  expire_time TEXT);

CREATE TABLE current_affairs_question (id INTEGER PRIMARY KEY, list_server_id INTEGER, question TEXT,
  option_a TEXT, option_b TEXT, option_c TEXT, option_d TEXT, ans TEXT, description TEXT, user_ans TEXT DEFAULT '',
  attampted INTEGER DEFAULT 0, time_spent INTEGER DEFAULT 0, server_id INTEGER, local_id INTEGER, list_type TEXT,
  is_favourite INTEGER DEFAULT 0, my_rating INTEGER DEFAULT 0, server_rating_id INTEGER DEFAULT 0,
  total_rating INTEGER DEFAULT 0, total_votes INTEGER DEFAULT 0, average_rating INTEGER DEFAULT 0);

CREATE TABLE last_sync (id INTEGER PRIMARY KEY, last_sync TEXT, list_type TEXT);
