-- Informativo: mostra uma pagina do arquivo de paginas por vez, trocando a cada intervalo.
dofile("objetos.lua")
local valores = leObjetos(objects)
local paginas = {}
local f = io.open(valores["paginas"], "r")
if f then
    for linha in f:lines() do paginas[#paginas + 1] = linha end
    f:close()
end
if #paginas == 0 then paginas[1] = valores["texto"] or "" end
local atual = 1
local fundo = canvas:new(valores["fundo"])

local function desenha()
    local largura, altura = canvas:attrSize()
    canvas:attrColor(valores["corfundo"] or "blue")
    canvas:drawRect("fill", 0, 0, largura, altura)
    canvas:compose(0, 0, fundo)
    canvas:attrColor("white")
    canvas:attrFont("Tiresias", 16)
    canvas:drawText(10, 10, paginas[atual])
    canvas:flush()
end

local function proxima()
    atual = atual % #paginas + 1
    desenha()
    event.timer((tonumber(valores["tempo"]) or 10) * 1000, proxima)
end

function trataEvento(evt)
    if evt.class == "ncl" and evt.type == "presentation" and evt.action == "start" then
        desenha()
        event.timer((tonumber(valores["tempo"]) or 10) * 1000, proxima)
    end
end

event.register(trataEvento)
