#!/usr/bin/env python3
"""Stand-in for the program's web host (not the real host): serves the template databases
under /modelos/ and answers the PHP endpoints the program posts SQL to.

  python3 stubs/web/server.py [port] [account]      (default 8765 demo, folder stubs/web/www)

At start it builds www/modelos/{Pesquisa_origem,Research,Grade}.db from the program's schemas in
src/main/resources/modelos/ and creates the account folder www/psq_users/<account>/ with its
database Conta.db (the survey tables plus Pesquisadores). POSTed bodies are one or more SQL
statements:
  .../SQLiteSubEntrevistadores.php  SELECT on Conta.db, reply a JSON array of arrays, empty if no rows
  .../SQLiteEntrevistadores.php     replaces Pesquisadores in Conta.db by the INSERTs sent
  .../SQLiteTlmkR.php               SQL on Tlmk.db of that folder (uploaded by FTP)
  .../SQLiteHost.php                SQL on Conta.db (the answers)
The last two reply "[{" + rows joined by "§" (fields by ";") + "}]" to a SELECT, "[[OK]]" else.
"""
import json
import os
import sqlite3
import sys
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer

AQUI = os.path.dirname(os.path.abspath(__file__))
WWW = os.path.join(AQUI, "www")
MODELOS = os.path.join(AQUI, "..", "..", "src", "main", "resources", "modelos")


def criar_db(caminho, *esquemas):
    if os.path.exists(caminho):
        os.remove(caminho)
    con = sqlite3.connect(caminho)
    for esquema in esquemas:
        with open(os.path.join(MODELOS, esquema), encoding="utf-8") as f:
            con.executescript(f.read())
    con.close()


def preparar(conta):
    os.makedirs(os.path.join(WWW, "modelos"), exist_ok=True)
    for nome in ("Pesquisa_origem", "Research", "Grade"):
        criar_db(os.path.join(WWW, "modelos", nome + ".db"), nome + ".sql")
    pasta = os.path.join(WWW, "psq_users", conta)
    os.makedirs(pasta, exist_ok=True)
    if not os.path.exists(os.path.join(pasta, "Conta.db")):
        criar_db(os.path.join(pasta, "Conta.db"), "Pesquisa_origem.sql")
        con = sqlite3.connect(os.path.join(pasta, "Conta.db"))
        con.execute("CREATE TABLE Pesquisadores (PEQCOD INTEGER PRIMARY KEY, PEQNOME TEXT)")
        con.commit()
        con.close()


def texto(v):
    return "" if v is None else str(v)


class Host(SimpleHTTPRequestHandler):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=WWW, **kwargs)

    def do_POST(self):
        corpo = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            sql = corpo.decode("utf-8")
        except UnicodeDecodeError:
            sql = corpo.decode("latin-1")
        pasta, _, pagina = self.translate_path(self.path).rpartition(os.sep)
        if not os.path.isdir(pasta):
            self.send_error(404)
            return
        banco = "Tlmk.db" if pagina == "SQLiteTlmkR.php" else "Conta.db"
        con = sqlite3.connect(os.path.join(pasta, banco))
        try:
            if pagina == "SQLiteSubEntrevistadores.php":
                linhas = [[texto(v) for v in linha] for linha in con.execute(sql)]
                resposta = json.dumps(linhas, separators=(",", ":")) if linhas else ""
            elif pagina == "SQLiteEntrevistadores.php":
                con.execute("DELETE FROM Pesquisadores")
                con.executescript(sql)
                resposta = "[[OK]]"
            elif pagina in ("SQLiteTlmkR.php", "SQLiteHost.php"):
                if sql.lstrip().upper().startswith("SELECT"):
                    linhas = [";".join(texto(v) for v in linha) for linha in con.execute(sql)]
                    resposta = "[{" + "§".join(linhas) + "}]"
                else:
                    con.executescript(sql)
                    resposta = "[[OK]]"
            else:
                self.send_error(404)
                return
            con.commit()
        except sqlite3.Error as erro:
            resposta = "ERRO: " + str(erro)
        finally:
            con.close()
        dados = (resposta + "\n" if resposta else "").encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(dados)))
        self.end_headers()
        self.wfile.write(dados)


if __name__ == "__main__":
    porta = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    preparar(sys.argv[2] if len(sys.argv) > 2 else "demo")
    print("web host stand-in on http://127.0.0.1:%d/ (%s)" % (porta, WWW), flush=True)
    ThreadingHTTPServer(("127.0.0.1", porta), Host).serve_forever()
